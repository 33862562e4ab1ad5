/*
 * Reads the record that the named store's enumeration returns first into input for parsing, and
 * keeps an in-memory byte buffer with output writing into it. open must return true before input
 * is used; a missing store or any failure gives false. close drops all three streams.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class RecordStoreReader {

	public RecordStoreReader(String storeName) {
		this.storeName  = storeName;
		buffer = new ByteArrayOutputStream();
		output = new DataOutputStream(buffer);
		input  = null;
	}
	
	
	public final void close() {
		buffer = null;
		output = null;
		input  = null;
	}
	
	
	public final boolean open() {
		RecordStore r = null;
		byte[]      b;

		input = null;
		try {
			
	        r 		    = RecordStore.openRecordStore(storeName, false); 
	        b           = r.enumerateRecords(null, null, false).nextRecord();
	     
	        ByteArrayInputStream i = new ByteArrayInputStream(b);
	        input = new DataInputStream(i);
			
		}catch (Exception ex) { 
			return false;
		} finally {
			// The record bytes are already copied into the array, so the store is closed on every
			// path and errors from closing are ignored.
			try { if (r != null) r.closeRecordStore(); } catch (Exception ex) { }
		}
		
		return true;
	}
	


	
	public  ByteArrayOutputStream buffer;
	public  DataOutputStream      output;
	public  DataInputStream       input;
	
	public  String    storeName;	
}
