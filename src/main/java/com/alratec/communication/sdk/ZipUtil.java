package com.alratec.communication.sdk;

import com.alratec.communication.utils.AssetsUtils;
import com.alratec.communication.utils.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	// Decompression to get the data after
	static public String extractDataFromAssertFile(String fileName){
		Logger.d("extractData, begin");
		InputStream iStream = null;
		GZIPInputStream gzip = null;
		
		String data = "";
		byte[] buf = new byte[4096];
		try {
			iStream = AssetsUtils.getAssertFileInputStream(fileName);
        	 gzip = new GZIPInputStream(iStream);
             ByteArrayOutputStream bos = new ByteArrayOutputStream();
             while (true) {
                int readBytes = gzip.read(buf);
                if (readBytes < 0) {
                   break;
                }
                bos.write(buf, 0, readBytes);
                
            }
            data = new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			 data="";
		} finally {
			try {
				if (gzip != null) gzip.close();
				if (iStream != null) iStream.close();
			} catch (Exception ignored) {
			}
		}
		Logger.d("extractData:"+data.length());
		return data;
	}
	

	/**
	 * Gunzips the bytes and decodes them as UTF-8. readLine drops line breaks, so "a\nb" comes
	 * back as "ab". Any failure returns "".
	 */
	static public String extractData(byte[] datas){
		ByteArrayInputStream byteArrayInputStream;
		
		StringBuffer result_buff = new StringBuffer();
		String data = "";
		try {
        	 byteArrayInputStream= new ByteArrayInputStream(datas);
   		     GZIPInputStream gzip = new GZIPInputStream(byteArrayInputStream);
   		     
   		     BufferedReader reader = new BufferedReader(
   		                new InputStreamReader(gzip, "UTF-8"));
   		        String line;
   		        while ((line = reader.readLine()) != null) {
   		            result_buff.append(line);
                }
            data = new String(result_buff);
		} catch (Exception e) {
			data = "";
		}
		
		Logger.d("extractData:"+data.length());
		return data;
	}
	
     /**
     * Extract the zip file to the specified directory
     * @param zipFileString name of zip, including path     
     * @param outPathString path to be extracted
     * @throws Exception
     */
    public static void unZipFolder(String zipFileString, String outPathString) throws Exception {

        // An archive path containing ".." makes the method return without extracting anything and
        // without throwing.
        if(zipFileString.indexOf("..")!= -1){
            return;
        }
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        ZipEntry zipEntry;
        String szName = "";
        try {
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            // skip entries that would escape the output directory
            if (szName.contains("..")) {
                continue;
            }
            // Directory entry names end with a separator, which is stripped before mkdirs.
            // Existing files are truncated and overwritten.
            if (zipEntry.isDirectory()) {
                // get the folder name
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(outPathString + File.separator + szName);
                folder.mkdirs();
            } else {

                File file = new File(outPathString + File.separator + szName);
                file.getParentFile().mkdirs();
                file.createNewFile();
                // get the output stream of files
                FileOutputStream out = new FileOutputStream(file);
                try {
                int len;
                byte[] buffer = new byte[1024];
                while ((len = inZip.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    out.flush();
                }
                } finally {
                out.close();
                }
            }
        }
        } finally {
        inZip.close();
        }
    }
    
	/**
	 * To Zip. Zip the folder to file name
	 * 
	 * @param sourceFilePath
	 *            name of folder
	 * @param zipFilePath
	 *            name of compressed within the path
	 * @throws Exception
	 */
	public static void ZipFolder(String sourceFilePath, String zipFilePath)
			throws Exception {
		// Entries are named relative to the source's parent, so zipping "/x/y" produces entries
		// that start with "y".
		ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(
				zipFilePath));
		File file = new File(sourceFilePath);
		// The trailing separator is required because ZipFiles joins folderPath and filePath by
		// plain concatenation.
		ZipFiles(file.getParent() + File.separator, file.getName(), outZip);
		outZip.finish();
		outZip.close();
	}

	/**
	 * Compressed files or folder to ZipOutputStream
	 * 
	 * @param folderPath
	 * @param filePath
	 * @param zipOutputSteam
	 * @throws Exception
	 */
	private static void ZipFiles(String folderPath, String filePath,
			ZipOutputStream zipOutputSteam) throws Exception {
		if (zipOutputSteam == null)
			return;
		File file = new File(folderPath + filePath);
		if (file.isFile()) {
			ZipEntry zipEntry = new ZipEntry(filePath);
			FileInputStream inputStream = new FileInputStream(file);
			try {
			zipOutputSteam.putNextEntry(zipEntry);
			int len;
			byte[] buffer = new byte[4096];
			while ((len = inputStream.read(buffer)) != -1) {
				zipOutputSteam.write(buffer, 0, len);
			}
			zipOutputSteam.closeEntry();
			} finally {
				inputStream.close();
			}
		} else {
			String fileList[] = file.list();
			// if it is empty, it is an empty folder, then add the
			// folder itself
			if (fileList.length <= 0) {
				// An empty folder would otherwise leave no entry at all; the trailing separator
				// marks it as a directory entry.
				ZipEntry zipEntry = new ZipEntry(filePath + File.separator);
				zipOutputSteam.putNextEntry(zipEntry);
				zipOutputSteam.closeEntry();
			}
			// compress each child, recursing into sub folders
			for (int i = 0; i < fileList.length; i++) {
				ZipFiles(folderPath, filePath + File.separator + fileList[i],
						zipOutputSteam);
			}
		}
	}

	/**
	 * returns the inputstream of compressed file
	 * 
	 * @param zipFilePath
	 *            compressed file name
	 * @param fileString
	 *            file of compressed  name
	 * @return
	 * @throws Exception
	 */
	public static InputStream UpZip(String zipFilePath, String fileString)
			throws Exception {
		// The ZipFile stays open for as long as the returned stream is used.
		ZipFile zipFile = new ZipFile(zipFilePath);
		ZipEntry zipEntry = zipFile.getEntry(fileString);
		return zipFile.getInputStream(zipEntry);
	}

	/**
	 * Return files
	 * 
	 * @param zipFileString
	 *            File name of zip
	 * @param bContainFolder
	 *            whether containing the folder
	 * @param bContainFile
	 *            whether to contain the file   
	 * @return
	 * @throws Exception
	 */
	public static List<java.io.File> GetFileList(String zipFileString,
			boolean bContainFolder, boolean bContainFile) throws Exception {
		List<File> fileList = new ArrayList<File>();
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(
				zipFileString));
		ZipEntry zipEntry;
		String szName = "";
		while ((zipEntry = inZip.getNextEntry()) != null) {
			szName = zipEntry.getName();
			if (zipEntry.isDirectory()) {
				// get folder names
				szName = szName.substring(0, szName.length() - 1);
				File folder = new File(szName);
				if (bContainFolder) {
					fileList.add(folder);
				}
			} else {
				File file = new File(szName);
				if (bContainFile) {
					fileList.add(file);
				}
			}
		}
		inZip.close();   
		return fileList;
	}


}
