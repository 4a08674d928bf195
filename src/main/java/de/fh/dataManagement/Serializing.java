/*
 * Static helpers that write an object graph to a file with Java serialization, read it back, and
 * deep-copy an object by serializing it to memory and reading the bytes back.
 */
package de.fh.dataManagement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Serializing 
{
	/**
	 * Creates or overwrites the file; an IOException is only printed, so the caller cannot tell
	 * whether the save succeeded.
	 */
	public static void save(String filename, Object object )
	{
		File file = new File(filename);
		
		try(FileOutputStream fileOutput = new FileOutputStream(file);)
		{
			try (ObjectOutputStream outputStream = new ObjectOutputStream(fileOutput);)
			{
				outputStream.writeObject(object);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}	
	}
	
	
	
	/**
	 * Rethrows every failure, for example a missing file or an unknown class, and the caller must
	 * cast the result.
	 */
	public static Object load(String filename) throws Exception 
	{
		Object object = null;
		
		File file = new File(filename);

		try(FileInputStream fileInput = new FileInputStream(file);)
		{
			try (ObjectInputStream inputStream = new ObjectInputStream(fileInput))
			{
				object = inputStream.readObject();
			}
		}
		catch (Exception e) 
		{
			throw e;
		}
		
		return object;
	}
	
	
	/**
	 * Every object reachable from the argument must be Serializable; otherwise the write fails and
	 * null is returned.
	 */
	public static Object seriaClone(Object o)
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream os = new ObjectOutputStream(out);
			os.writeObject(o);
			// Flushes the buffered stream so the byte array holds the whole object before it is
			// read back.
			os.flush();
			ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
			ObjectInputStream is = new ObjectInputStream(in);
			Object ret = is.readObject();
			is.close();
			os.close();
			return ret;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return null;
		
	}
	
}
