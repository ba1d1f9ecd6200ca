/*
 * Immutable pairing of an integer type code with an untyped payload; the constants give the codes,
 * and both fields are set only in the constructor.
 */
package com.obriren.mobile.android.util;

public class TicketData {
	//Type constants
	public static final int TYPE_TICKETS_LOADED		= 1;
	public static final int TYPE_TICKETS_SAVED		= 2;
	public static final int TYPE_ADD_NEW_TICKET		= 11;
	public static final int TYPE_UPDATE_TICKET		= 12;
	public static final int TYPE_REMOVED_TICKET		= 13;
	public static final int TYPE_UPDATE_TICKETS		= 21;
	

	//Class fields
	private int 						tdType;
	/**
	 * The payload is a plain Object, so a reader must cast it to whatever tdType implies.
	 */
	private Object 						tdData;
	
	public TicketData(int type, Object data){
		this.tdType = type;
		this.tdData = data;
	}
	
	public int getType(){
		return this.tdType;
	}
	
	public Object getData(){
		return this.tdData;
	}
}
