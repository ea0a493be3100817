/*
 * Copies between open file streams with FileChannel.transferTo, and moves a file by renaming it.
 */
package br.nao.perturbe.me.uteis;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUteis {

	public static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException {
	    FileChannel fromChannel = null;
	    FileChannel toChannel = null;
	    try {
	        fromChannel = fromFile.getChannel();
	        toChannel = toFile.getChannel();
	        // The whole source is transferred in one call; the nested finally closes the target
	        // channel even if closing the source channel throws.
	        fromChannel.transferTo(0, fromChannel.size(), toChannel);
	    } 
	    finally {
	        try {
	            if (fromChannel != null) {
	                fromChannel.close();
	            }
	        } finally {
	            if (toChannel != null) {
	                toChannel.close();
	            }
	        }
	    }		
	}
	
	public static void moveFile(File forigem, File fdestino) throws IOException {
    	// A false result from renameTo is turned into an IOException, so importar sees a failed
    	// move as an error.
    	if (!forigem.renameTo(fdestino))
    		throw new IOException("Não foi possível mover " + forigem + " para " + fdestino);
	}
}
