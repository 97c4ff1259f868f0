/*
 * Stores and reads one string per name as the first record of a MIDP record store, creating the
 * store when missing and closing it after each call.
 */
package com.mellatix.liverates.db;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps one string per name, in a MIDP record store of that name.
 */
public class Database {

	/**
	 * Returns null for a store with no records and an empty string for an empty record.
	 */
	public String load(String name) throws RecordStoreException {
		RecordStore rs = RecordStore.openRecordStore(name, true);
		try {
			if (rs.getNumRecords() == 0) {
				return null;
			}
			byte[] bytes = rs.getRecord(1);
			return bytes == null ? "" : new String(bytes);
		} finally {
			rs.closeRecordStore();
		}
	}

	public void save(String name, String value) throws RecordStoreException {
		RecordStore rs = RecordStore.openRecordStore(name, true);
		try {
			byte[] bytes = value.getBytes();
			if (rs.getNumRecords() == 0) {
				rs.addRecord(bytes, 0, bytes.length);
			} else {
				rs.setRecord(1, bytes, 0, bytes.length);
			}
		} finally {
			rs.closeRecordStore();
		}
	}
}
