/*
 * Keeps the e-ticket list and the list of scanned codes in memory, loads both from storage paths
 * that ServaApplication supplies, writes them back, and notifies observers after each change.
 * loadTickets must run first, because both lists stay null until then. Methods that add or update
 * tickets change the list and then call saveETickets. That method writes the tickets, drops codes
 * whose ticket id is no longer stored, deletes car image PNGs that match no stored ticket, and
 * then notifies observers. Car images are kept in the app's private files under a name built from
 * the ticket id.
 */
package com.obriren.mobile.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obriren.mobile.android.util.TicketData;
import com.obriren.mobile.model.vo.ETicketVO;
import com.obriren.mobile.validation.TicketValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Singleton observable store of e-tickets and scanned codes. Observers receive a TicketData whose
 * type tells the event apart: TYPE_TICKETS_LOADED after loadTickets, TYPE_TICKETS_SAVED after a
 * successful save, TYPE_ADD_NEW_TICKET on add, TYPE_UPDATE_TICKET on update, TYPE_REMOVED_TICKET
 * on remove and TYPE_UPDATE_TICKETS after updateTickets.
 */
public class TicketStorage extends Observable {
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static TicketStorage instance;

	/**
	 * Null until loadTickets runs. Every lookup scans this list, and retrieveTicketDataList and
	 * updateTickets return this same object, so callers see later changes to it.
	 */
	private List<ETicketVO> _eTicketDataList;
	/**
	 * A code is kept only while TicketValidator.getTicketId maps it to a stored ticket; it is
	 * pruned on each successful save.
	 */
	private List<String> _codeList;

	private static final String CAR_IMAGE_FILE_PREFIX = "car_image_";

	private TicketStorage() {
	}

	public static TicketStorage getInstance() {
		if (instance == null) {
			instance = new TicketStorage();
		}

		return instance;
	}

	public List<ETicketVO> retrieveTicketDataList() {
		return _eTicketDataList;
	}

	/**
	 * Matches by global ticket id only, not by object identity.
	 */
	public boolean ticketExists(final ETicketVO ticketVO) {
		return getTicketDataById(ticketVO.getGlobalTicketId()) != null;
	}

	/**
	 * Each incoming ticket is matched by id. Known tickets are updated in place and kept, unknown
	 * ones are appended, and stored tickets missing from updateList are removed. Example: stored
	 * A, B and update B', C gives B (with B' fields), C.
	 */
	public List<ETicketVO> updateTickets(final List<ETicketVO> updateList) {
		final List<ETicketVO> newTickets = new ArrayList<ETicketVO>();
		final List<ETicketVO> updatedTickets = new ArrayList<ETicketVO>();

		for (final ETicketVO updateTicket : updateList) {
			final ETicketVO ticket = getTicketDataById(updateTicket
					.getGlobalTicketId());
			if (ticket == null) {
				newTickets.add(updateTicket);
			} else {
				updateTicketData(ticket, updateTicket);
				updatedTickets.add(ticket);
			}
		}

		// tickets missing from the update list are dropped
		_eTicketDataList.retainAll(updatedTickets);
		// retainAll keeps the stored objects themselves, because updatedTickets holds those
		// instances. New tickets go after them, so the existing order is kept.
		_eTicketDataList.addAll(newTickets);

		// Observers get TYPE_TICKETS_SAVED from saveETickets and then TYPE_UPDATE_TICKETS.
		saveETickets();
		setChanged();
		notifyObservers(new TicketData(TicketData.TYPE_UPDATE_TICKETS,
				_eTicketDataList));

		return _eTicketDataList;
	}

	/**
	 * Appends without an id check; ticketExists is the way to test for a stored id first.
	 */
	public void addTicketData(final ETicketVO ticketVO) {
		_eTicketDataList.add(ticketVO);
		saveETickets();

		setChanged();
		notifyObservers(new TicketData(TicketData.TYPE_ADD_NEW_TICKET, ticketVO));		
	}

	/**
	 * Removal relies on ETicketVO equality. Unlike add and update, this does not call
	 * saveETickets, so the change stays in memory until the next save.
	 */
	public void removeTicketData(final ETicketVO ticketVO) {
		_eTicketDataList.remove(ticketVO);
		setChanged();
		notifyObservers(new TicketData(TicketData.TYPE_REMOVED_TICKET, ticketVO));
	}

	/**
	 * Anything that is not a List, a null result included, gives an empty list. Element types are
	 * not checked, hence the unchecked casts.
	 */
	@SuppressWarnings("unchecked")
	public void loadTickets() {
		Object object = ServaApplication
				.loadFromPath(ServaApplication.ticketStoragePath());
		_eTicketDataList = object instanceof List ? (List<ETicketVO>) object
				: new ArrayList<ETicketVO>();

		object = ServaApplication.loadFromPath(ServaApplication
				.codeStoragePath());
		_codeList = object instanceof List ? (List<String>) object
				: new ArrayList<String>();

		setChanged();
		notifyObservers(new TicketData(TicketData.TYPE_TICKETS_LOADED,
				_eTicketDataList));
	}

	/**
	 * An index out of range, negative ones included, returns null instead of throwing.
	 */
	public ETicketVO getTicketDataByIndex(final int index) {
		if (index < _eTicketDataList.size() && index >= 0) {
			return _eTicketDataList.get(index);
		}
		return null;
	}

	/**
	 * Linear search in which the first match wins; a null id returns null.
	 */
	public ETicketVO getTicketDataById(final String ticketId) {
		if (ticketId != null) {
			for (final ETicketVO ticketVO : _eTicketDataList) {
				if (ticketVO.getGlobalTicketId().equals(ticketId)) {
					return ticketVO;
				}
			}
		}
		return null;
	}

	/**
	 * Codes and images are pruned, and TYPE_TICKETS_SAVED is sent, only when the ticket list was written.
	 */
	public void saveETickets() {
		if (ServaApplication.saveToPath(ServaApplication.ticketStoragePath(),
				_eTicketDataList)) {
			// Codes are pruned against the list that was just saved.
			updateAndSaveCodes();
			updateCarImages();
			setChanged();
			notifyObservers(new TicketData(TicketData.TYPE_TICKETS_SAVED,
					_eTicketDataList));
		}
	}

	/**
	 * Copies the fields onto the stored instance and returns and notifies that instance, not
	 * updateData. An unknown id returns null, with no save and no notification.
	 */
	public ETicketVO updateTicketData(final ETicketVO updateData) {
		final ETicketVO ticketData = getTicketDataById(updateData
				.getGlobalTicketId());
		if (ticketData == null) {
			return null;
		} else {
			updateTicketData(ticketData, updateData);
			saveETickets();
			setChanged();
			notifyObservers(new TicketData(TicketData.TYPE_UPDATE_TICKET,
					ticketData));
			return ticketData;
		}
	}

	/**
	 * Copies only the listed car, flight and time fields; the id and any other fields are left
	 * untouched. Nothing is copied when the two ids differ.
	 */
	public static void updateTicketData(final ETicketVO ticketData,
			final ETicketVO updateData) {
		if (ticketData.getGlobalTicketId().equals(
				updateData.getGlobalTicketId())) {
			ticketData.setCarParkLatitude(updateData.getCarParkLatitude());
			ticketData.setCarParkLongitude(updateData.getCarParkLongitude());
			ticketData.setCarParkName(updateData.getCarParkName());
			ticketData.setCarReturnStatus(updateData.getCarReturnStatus());
			ticketData.setCarStation(updateData.getCarStation());
			ticketData.setEstimatedReturnTime(updateData
					.getEstimatedReturnTime());
			ticketData.setFlightArrivalDate(updateData.getFlightArrivalDate());
			ticketData.setFlightNumber(updateData.getFlightNumber());
			ticketData.setImageUrl(updateData.getImageUrl());
			ticketData.setNumberPlate(updateData.getNumberPlate());
			ticketData.setReleasedTime(updateData.getReleasedTime());
			ticketData.setScheduledReleaseDate(updateData
					.getScheduledReleaseDate());
		}
	}

	// deletes stored car images that no longer belong to a known ticket
	private void updateCarImages() {
		// Context.fileList returns the names in the app's private files directory.
		final String[] fileList = ServaApplication.getInstance().fileList();
		for (final String file : fileList) {
			if (file.endsWith(".png") && file.startsWith(CAR_IMAGE_FILE_PREFIX)) {
				// \Q...\E makes the regex match the prefix literally.
				String ticket = file.replaceFirst(
						"\\Q" + CAR_IMAGE_FILE_PREFIX + "\\E", "");
				// Example: "car_image_AB12.png" becomes "AB12".
				ticket = ticket.substring(0, ticket.lastIndexOf(".png"));

				boolean notFound = true;
				for (final ETicketVO ticketVO : _eTicketDataList) {
					// Ids get the same \W stripping that getImageFileName applies. startsWith is
					// used because the file name may come from a shortened id.
					if (ticketVO.getGlobalTicketId().replaceAll("\\W", "")
							.startsWith(ticket)) {
						notFound = false;
						break;
					}
				}

				if (notFound) {
					ServaApplication.getInstance().deleteFile(file);
				}
			}
		}
	}

	/**
	 * Returns whether the codes file was written.
	 */
	private boolean updateAndSaveCodes() {
		updateCodes();
		return ServaApplication.saveToPath(ServaApplication.codeStoragePath(),
				_codeList);
	}

	/**
	 * Removal happens after the loop, because removing inside the for-each would throw
	 * ConcurrentModificationException.
	 */
	private void updateCodes() {
		final List<String> removeList = new ArrayList<String>();
		for (final String code : _codeList) {
			// A code whose derived id is null is also removed, since getTicketDataById(null)
			// returns null.
			if (getTicketDataById(TicketValidator.getTicketId(code)) == null) {
				removeList.add(code);
			}
		}
		_codeList.removeAll(removeList);
	}

	/**
	 * Returns false for a code already present, otherwise the result of add. The list is only
	 * changed in memory; it is written on the next successful save and pruned then if no ticket
	 * matches.
	 */
	public boolean addCode(final String code) {
		return _codeList.contains(code) ? false : _codeList.add(code);
	}

	/**
	 * Substring match: returns the first code that contains the ticket id anywhere.
	 */
	public String getCode(final ETicketVO ticketVO) {
		for (final String code : _codeList) {
			if (code.contains(ticketVO.getGlobalTicketId())) {
				return code;
			}
		}
		return null;
	}

	public boolean hasCode(final ETicketVO ticketVO) {
		return getCode(ticketVO) != null;
	}
	
	/**
	 * Writes a PNG to private storage under getImageFileName. Android ignores the quality value
	 * for lossless PNG. Errors are only printed, so the caller gets no signal.
	 */
	public static void saveImage(final ETicketVO ticketVO, final Bitmap bitmap) {
		if (bitmap == null || ticketVO == null) {
			return;
		}

		try (final FileOutputStream fos = ServaApplication.getInstance()
					.openFileOutput(getImageFileName(ticketVO),
							Context.MODE_PRIVATE)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for a null ticket, a missing file, a failed decode or an I/O error.
	 */
	public static Bitmap getStoredImage(final ETicketVO ticketVO) {
		Bitmap bitmap = null;

		if (ticketVO == null) {
			return bitmap;
		}

		try {
			final ServaApplication sa = ServaApplication.getInstance();
			final String fileName = getImageFileName(ticketVO);
			final File file = sa.getFileStreamPath(fileName);

			// Checking that the file exists first avoids a FileNotFoundException for tickets that
			// have no image.
			if (file.exists()) {
				final FileInputStream fis = sa.openFileInput(fileName);
				bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	// long ticket ids are shortened and non-word characters stripped
	private static String getImageFileName(final ETicketVO ticketVO) {
		final String ticketId = ticketVO.getGlobalTicketId();
		// Ids longer than 30 characters are cut to their first 29 before stripping; \W removes
		// everything but letters, digits and underscores. Example: "AB-12/34" gives
		// "car_image_AB1234.png".
		return CAR_IMAGE_FILE_PREFIX
				+ (ticketId.length() > 30 ? ticketId.substring(0, 29)
						: ticketId).replaceAll("\\W", "") + ".png";
	}
}
