/*
 * Stores a gadget list string as a UTF-8 file in a caller-given directory and reads it back, using
 * one of three file names picked from the server type. Both methods first create the directory if
 * it is missing and give up if mkdir fails. They then reduce serverType by substring match, in the
 * order api, pvt, dev, and map the result to a file name, with the api file as the fallback.
 * Saving replaces the file and only logs failures. Reading lets I/O errors reach the caller and
 * joins the lines with no separators.
 */
package com.alratec.communication.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class GadgetTypeUtil {

    private static final String API="api";
    private static final String DEV="dev";
    private static final String PVT="pvt";
    private static final String API_GADGET_LIST_NAME = "api_gadget_list.json";
    private static final String DEV_GADGET_LIST_NAME = "dev_gadget_list.json";
    private static final String PVT_GADGET_LIST_NAME = "pvt_gadget_list.json";

    public GadgetTypeUtil() {

    }

    /**
     * The version argument is ignored; the method returns false on every call.
     */
    public boolean checkUpdate(String version) {

        return false;
    }

    /**
     * mkdir creates only the last path element, so if a parent of extFileDir is missing, mkExist
     * is false and the method returns without writing anything. A null serverType throws
     * NullPointerException at the first contains call.
     */
    public static void saveGadgetTypeList(String serverType, String gadgetList,String extFileDir) {
        File gadgetListDirFile = new File(extFileDir);
        boolean mkExist=true;
        if (!gadgetListDirFile.exists()) {
            mkExist = gadgetListDirFile.mkdir();
        }
        if (!mkExist){
            return;
        }
        Logger.d("saveGadgetTypeList-->"+serverType);
        // Order matters here: a type containing both "api" and "dev", such as "apidev", becomes
        // api. A type containing none of the three keeps its value, matches no case and keeps the
        // api file name.
        if (serverType.contains(API)){
            serverType=API;
        }else if (serverType.contains(PVT)){
            serverType=PVT;
        }else if (serverType.contains(DEV)){
            serverType = DEV;
        }
        String gadgetFieName = API_GADGET_LIST_NAME;
        switch (serverType) {
            case API:
                gadgetFieName = API_GADGET_LIST_NAME;
                break;
            case DEV:
                gadgetFieName = DEV_GADGET_LIST_NAME;
                break;
            case PVT:
                gadgetFieName = PVT_GADGET_LIST_NAME;
                break;
            default:
                break;
        }
        File gadgetListFile = new File(gadgetListDirFile, gadgetFieName);

        FileOutputStream outputStream = null;
        try {
            // Without the append flag the stream truncates an existing file, so each save fully
            // replaces the previous list for that server type.
            outputStream = new FileOutputStream(gadgetListFile);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, Charset.forName("UTF-8"));
            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.write(gadgetList);
            bufferedWriter.flush();
            // The finally block still closes the underlying stream when write or flush throws
            // before these closes run.
            bufferedWriter.close();
            outputStreamWriter.close();
            outputStream.close();
        } catch (Exception e) {
            Logger.d("saveGadgetTypeList error  " + e.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Returns "" only when the directory cannot be created. A missing list file makes the
     * FileInputStream constructor throw FileNotFoundException to the caller.
     */
    public static String readGadgetTypeList(String serverType,String extFileDir) throws Exception {
        File gadgetListDirFile = new File(extFileDir);
        boolean mkExist=true;
        if (!gadgetListDirFile.exists()) {
            mkExist = gadgetListDirFile.mkdir();
        }
        if (!mkExist){
            return "";
        }
        Logger.d("readGadgetTypeList-->"+serverType);
        if (serverType.contains(API)){
            serverType=API;
        }else if (serverType.contains(PVT)){
            serverType=PVT;
        }else if (serverType.contains(DEV)){
            serverType = DEV;
        }
        String gadgetFieName = API_GADGET_LIST_NAME;
        switch (serverType) {
            case API:
                gadgetFieName = API_GADGET_LIST_NAME;
                break;
            case DEV:
                gadgetFieName = DEV_GADGET_LIST_NAME;
                break;
            case PVT:
                gadgetFieName = PVT_GADGET_LIST_NAME;
                break;
            default:
                break;
        }
        File gadgetListFile = new File(gadgetListDirFile, gadgetFieName);

        StringBuilder sb = new StringBuilder();
        FileInputStream fis = new FileInputStream(gadgetListFile);
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(fis, Charset.forName("UTF-8"));
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            // readLine drops line terminators, so content saved as "a\nb" reads back as "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            inputStreamReader.close();
            fis.close();
        } finally {
            fis.close();
        }
        return sb.toString();
    }
}
