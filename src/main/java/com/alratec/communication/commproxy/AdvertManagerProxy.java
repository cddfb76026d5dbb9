/*
 * Fetches advert entries from an HTTPS response and keeps local copies of their images. The
 * response callback parses the JSON body, stores the server timestamp and the parsed array in
 * shared fields, translates the status code and reports to the caller's HttpsCmdCallback. When the
 * body code is 0, it also starts one DownLoadThread per advert. Each download thread fetches and
 * decodes its image and hands it to a SaveThread. The SaveThread calls saveFile, which writes a
 * JPEG, points that entry's img_url at the local path and persists the whole array with the stored
 * timestamp.
 */
package com.alratec.communication.commproxy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.message.AdvertInfo;
import com.alratec.communication.utils.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertManagerProxy extends CommProxyBase{
    /**
     * Server timestamp from the last response whose body code was 0; it is stored with the array
     * on every image save.
     */
    private long timeStamp;
    /**
     * Latest parsed adverts, shared between the response callback and the save threads; it is
     * replaced on each response whose body code is 0.
     */
    AdvertInfo[] advertInfo = null;
    AdvertManagerProxy() {

    }

    @Override
    protected String getProxyName() {
        return AdvertManagerProxy.class.getName();
    }

    /**
     * Returns null for a null or empty array. Each entry is placed in the result before it is
     * filled, so if parsing throws partway the array is still returned: the failing entry is
     * partly filled and later entries stay null.
     */
    private AdvertInfo[] getAdvertInfo(JSONArray jsonArray){
        AdvertInfo[] advertInfo1 = null;
        AdvertInfo advertInfo;
        if(jsonArray != null && jsonArray.length() > 0){
            try {
                advertInfo1 = new AdvertInfo[jsonArray.length()];
                for(int i = 0; i < jsonArray.length(); i++){
                    advertInfo = new AdvertInfo();
                    advertInfo1[i] = advertInfo;
                    JSONObject jsonInfo = (JSONObject)jsonArray.get(i);
                    advertInfo.fromString(jsonInfo, "AdvertInfo");

                }
            } catch (Exception e) {
            }

        }

        return advertInfo1;
    }

    public int getAdverts(final HttpsCmdCallback<AdvertInfo[]> getAdvertCallback, int timestamp){
        return 1;
    }

   private HttpsResponseCallback getAdvertResponseCallback = new HttpsResponseCallback(){

        @Override
        public void onResponse(Object context, String result, int status, IOException exception) {
            int code = status;
            JSONObject object;
            JSONArray jsonArray;
            // Only an HTTP 200 body is parsed; any other status is passed to the caller
            // untranslated as the result code.
            if(status == HttpsURLConnection.HTTP_OK){
                try{
                    object = new JSONObject(result);
                    code = object.getInt("code");

                    // Body code 0 means success: the timestamp and adverts are stored and the
                    // image downloads start before the code is translated.
                    if(code == 0){
                        timeStamp = object.getLong("ts");
                        jsonArray  = object.getJSONArray("adverts");
                        advertInfo = getAdvertInfo(jsonArray);
                        downloadPics(advertInfo);
                    }

                    code = translateErrorCode(code);
                }catch(Exception e){
                    // Any exception while parsing the body or starting the downloads is reported
                    // as 390.
                    code = 390;
                }
            }

            if(context != null){
                HttpsCmdCallback<Object> callback = (HttpsCmdCallback<Object>) context;
                // The adverts passed are whatever the shared field holds at this point, and that
                // field is set only when the body code was 0.
                callback.onResponse(advertInfo, code);
            }
        }
   };

    /**
     * 304 becomes 20; every other code goes through the base class's translateErrorCodeBasic.
     */
    private int translateErrorCode(int errorCode){
        int ret;
        switch(errorCode){
            case 304:
                ret = 20;
                break;
            default:
                ret = translateErrorCodeBasic(errorCode);
                break;
        }

        return ret;
    }

    /**
     * Writes the bitmap as a quality-80 JPEG under files/download_pics/ and points entry i at the
     * local path. The whole array is persisted with the timestamp after each save.
     */
    public synchronized void saveFile(int i, Bitmap bm, String filename) throws IOException{
        String mSaveDir = mCommEngine.getContext().getFilesDir() + "/download_pics/";
        Logger.d("alex" + bm + " " + filename);
        File dirFile = new File(mSaveDir);
        if(!dirFile.exists()){
            dirFile.mkdir();
        }
        File file = new File(mSaveDir + filename);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            // The shared field is read once, so the checks and the update below use the same array
            // even if a response replaces it meanwhile.
            AdvertInfo[] infos = advertInfo;
            if(infos != null && i < infos.length && infos[i]!= null && infos[i].getImg_url() != null
                    && infos[i].getImg_url().endsWith("/" + filename)) {
                infos[i].setImg_url(mSaveDir+filename);
                mDataStoreEng.updateAdvertInfo(infos,timeStamp);
            }
        } finally {
            bos.close();
        }
    }

    public InputStream getImageStream(String path) throws Exception{
        URL url = new URL(path);
        // The URL must use https, because the connection is cast to HttpsURLConnection.
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        // On 200 the open stream is returned and the caller must read and close it; any other
        // status disconnects and returns null.
        if(conn.getResponseCode() == HttpsURLConnection.HTTP_OK){
            return conn.getInputStream();
        }
        conn.disconnect();
        return null;
    }

    public class DownLoadThread extends Thread{
        private String url;
        private int i;
        public DownLoadThread(int i,String url){
            this.i=i;
            this.url=url;
        }
        @Override
        public void run() {
            try{
            InputStream is = getImageStream(url);
            Bitmap bm;
            try {
                bm = BitmapFactory.decodeStream(is);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
                String parts[]=url.split("/");
                Logger.d("alex" + parts.length);
            String filename= parts[parts.length-1];
            // Saving runs on its own thread, and because saveFile is synchronized, saves from
            // different downloads run one at a time.
            new SaveThread(i,bm,filename).start();
            }catch(Exception e){

            }

        }
    }

    public class SaveThread extends Thread{
        private Bitmap bm;
        private String filename;
        private int i;
        public SaveThread(int i,Bitmap bm,String filename){
            this.i=i;
            this.filename=filename;
            this.bm=bm;
        }
       @Override
        public void run() {
            try {
                saveFile(i, bm, filename);
            }catch(Exception e){

            }
        }
    }

    private void downloadPics(AdvertInfo[] advertInfo) {
        int i =0;
        if (advertInfo == null) {
            return;
        }
        for (i=0;i<advertInfo.length;i++) {
            // Each entry gets its own download thread. Its index travels with the image so that
            // saveFile updates the matching entry.
            new DownLoadThread(i, advertInfo[i].getImg_url()).start();

        }
    }
}
