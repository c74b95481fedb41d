/*
 * Stores a byte array as a single-entry ZIP file and reads it back. save creates any missing
 * parent directories, compresses the data in memory with encode, and overwrites the file. load
 * inflates the first entry of the file. Both do nothing unless the external storage state is
 * "mounted"; load then returns null and save returns false. Failures are printed, not thrown.
 */
package add.xnos.util;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class MyZip
{
	/**
	 * Builds the archive in memory with a single entry named "src". Every close step runs even if
	 * an earlier step failed; any failure is only flagged and then thrown once at the end, so
	 * callers never receive bytes from a failed encode.
	 */
	private static byte[] encode(byte[] srcdata) throws IOException
	{
		ByteArrayOutputStream dstMemory = new ByteArrayOutputStream();
		BufferedOutputStream bos = new BufferedOutputStream(dstMemory);
		ZipOutputStream zos = new ZipOutputStream(bos);

		ZipEntry ze = new ZipEntry("src");
		boolean error = false;
		try
		{
			zos.putNextEntry(ze);
			zos.write(srcdata, 0, srcdata.length);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			error = true;
		}

		try
		{
			zos.closeEntry();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			error = true;
		}
		try
		{
			zos.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			error = true;
		}
		try
		{
			bos.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			error = true;
		}

		// Read only after zos and bos are closed: closing the ZIP stream writes its central
		// directory and the buffer flushes it, so an earlier read would return an incomplete
		// archive.
		byte[] dest = dstMemory.toByteArray();
		try
		{
			dstMemory.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			error = true;
		}
		if (error) throw new IOException();
		return dest;
	}

	public static byte[] load(String filepath)
	{
		byte[] result = null;
		boolean sdflg = false;
		sdflg = Environment.getExternalStorageState().equalsIgnoreCase("mounted");
		if (sdflg)
		{
			FileInputStream fis;
			try
			{
				fis = new FileInputStream(filepath);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				return result;
			}
			BufferedInputStream bis = new BufferedInputStream(fis);
			ZipInputStream zin = new ZipInputStream(bis);
			ZipEntry entry = null;
			try
			{
				// Only the first entry is used. An empty archive or a read error leaves entry
				// null, and load returns null.
				entry = zin.getNextEntry();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			result = null;
			if (entry != null)
			{
				ByteArrayOutputStream dstMemory = null;
				try
				{
					byte[] buf = new byte[1024];
					int len = 0;
					dstMemory = new ByteArrayOutputStream();
					// read returns -1 at the end of the current entry, so only the first entry's
					// bytes are collected, in 1 KB chunks.
					while ((len = zin.read(buf)) != (-1))
					{
						dstMemory.write(buf, 0, len);
					}

					result = dstMemory.toByteArray();

				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				try
				{
					dstMemory.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (zin != null)
			{
				try
				{
					zin.closeEntry();
					zin.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (bis != null)
			{
				try
				{
					bis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static boolean save(String path, byte[] data)
	{
		boolean result = false;
		boolean sdflg = false;

		sdflg = Environment.getExternalStorageState().equalsIgnoreCase("mounted");
		if (sdflg)
		{

			File file = new File(path);

			{
				Vector<File> temp = new Vector<File>();
				File now = file;
				File parent;
				// Collects ancestors from the nearest up to the root, then creates them root first
				// so each parent exists before its child. For "/a/b/f.zip" temp is [/a/b, /a, /],
				// and mkdir runs on /, /a, /a/b. mkdir on an existing directory just returns
				// false.
				while ((parent = now.getParentFile()) != null)
				{
					temp.add(parent);
					now = parent;
				}
				for (int i = temp.size() - 1; i >= 0; i--)
				{
					temp.get(i).mkdir();
				}
			}
			FileOutputStream fos = null;
			try
			{
				// false truncates an existing file rather than appending.
				fos = new FileOutputStream(file, false);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			if (fos != null)
			{
				byte[] zip;
				try
				{
					zip = MyZip.encode(data);
					fos.write(zip);
					result = true;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (fos != null)
			{

				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					// A failed close turns an earlier successful write into a false result.
					result = false;
				}
			}
		}
		return result;
	}

}
