/*
 * Sends files to the server as multipart POST requests. compressBmpToFile shrinks an image before
 * upload. Each upload method starts a new thread, builds its text fields, calls the shared post
 * helper and hands the outcome to the caller's Handler as a Message carrying a Bundle. post
 * returns the response text only for HTTP 200, and null on any other status or I/O error; the
 * upload methods turn null into an empty string or a failure message.
 */
package com.ellerio.jnexpertapp.util;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ellerio.jnexpertapp.JNConstants;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头像图片和约谈录音的上传：multipart/form-data POST，带 access_token（录音另带 params），
 * 在后台线程里执行，结果通过调用方的 Handler 送回主线程。
 */
public class JnUploadUtil {
    /** 压缩后图片的目标大小上限 */
    private static final int MAX_IMAGE_BYTES = 100 * 1024;
    /**
     * Multipart part headers and boundaries must end with CRLF, so this ends every header line in
     * the body.
     */
    private static final String LINE_END = "\r\n";

    /**
     * 以 JPEG 写回 file，质量从 100 起每次降 10，直到不超过 100KB（最低 10）。
     */
    public static void compressBmpToFile(Bitmap bmp, File file) {
        if (bmp == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts at the highest quality and recompresses from scratch on each round; for example,
        // a bitmap that gives 260 KB at quality 100 and 95 KB at quality 70 ends at 70.
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() > MAX_IMAGE_BYTES && quality > 10) {
            quality -= 10;
            // Clears the buffer so that only the latest attempt is written to the file.
            baos.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Writes the bytes of the final attempt only; the bitmap itself is left unchanged and
            // is not recycled.
            baos.writeTo(fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 上传头像到 API_UPLOAD_IMAGE，文件字段 member_logo。
     * 服务器返回的原文放在 Message 的 data 里，键 "result"（请求失败时为 ""）。
     */
    public static void uploadImageFileToServer(final Handler handler, final File file) {
        // Runs on a new thread because network access is not allowed on the main thread; the
        // handler decides which thread receives the result.
        new Thread() {
            @Override
            public void run() {
                // LinkedHashMap keeps insertion order, so the fields go into the body in the order
                // they are put.
                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("access_token", JNConstants.ACCESS_TOKEN);
                String result = post(JNConstants.getServerAddress() + JNConstants.API_UPLOAD_IMAGE, params,
                        "member_logo", file, "image/jpeg");
                // obtainMessage ties the message to this handler, so sendMessage delivers it on
                // the handler's thread.
                Message msg = handler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("result", result == null ? "" : result);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 把录音作为语音约谈提交到 API_CREATE_DATE：params 与 JNPostRequest.createAppointment 相同
     * （type 为 voice），录音文件放在 date_voice 字段。
     * 结果放在 Message 的 data 里，键 "status"，是给用户看的提示文字。
     */
    public static void uploadSoundFileToServer(final Handler handler, final String filePath, final String expertId,
                                               final boolean isAdvise) {
        new Thread() {
            @Override
            public void run() {
                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("access_token", JNConstants.ACCESS_TOKEN);
                // The appointment details travel as one JSON string in the params field; isAdvise
                // decides whether expertId fills date_member_id or date_from_expert.
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "voice");
                    json.put("date_content", "");
                    if (isAdvise) {
                        json.put("date_member_id", expertId);
                    } else {
                        json.put("date_from_expert", expertId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("params", json.toString());
                String result = post(JNConstants.getServerAddress() + JNConstants.API_CREATE_DATE, params,
                        "date_voice", new File(filePath), "audio/amr");
                // code stays 0 when the request failed or the reply had no integer status.
                int code = 0;
                if (result != null) {
                    try {
                        code = new JSONObject(result).getInt("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String status;
                // Three outcomes: a status equal to ERROR_API_OK, no response at all (null from
                // post), or any other reply, including text that does not parse.
                if (code == JNConstants.ErrorCode.ERROR_API_OK) {
                    status = "提交成功";
                } else if (result == null) {
                    status = "网络异常，提交失败";
                } else {
                    status = "提交失败";
                }
                Message msg = handler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("status", status);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 手写 multipart/form-data 请求体：先是各文本字段，再是一个文件字段。
     *
     * @return HTTP 200 时的响应正文，否则 null
     */
    private static String post(String url, Map<String, String> params, String fileField, File file,
                               String fileType) {
        // The timestamp makes the boundary unlikely to occur inside the file data; it must match
        // the Content-Type header exactly.
        String boundary = "----JnUpload" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Allows 15 s to connect and 30 s between reads; a timeout arrives as an IOException,
            // so post returns null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value would throw on getBytes, so such fields are left out of the body.
                if (entry.getValue() == null) {
                    continue;
                }
                // Each text part is a boundary line, a Content-Disposition header with the field
                // name, a Content-Type header, a blank line, and then the value followed by CRLF.
                out.write(("--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                        + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END).getBytes("UTF-8"));
                out.write(entry.getValue().getBytes("UTF-8"));
                out.write(LINE_END.getBytes("UTF-8"));
            }
            out.write(("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + file.getName()
                    + "\"" + LINE_END
                    + "Content-Type: " + fileType + LINE_END + LINE_END).getBytes("UTF-8"));
            // Copied in 4 KB chunks; the input is closed in finally even if a write fails.
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                in.close();
            }
            // The closing boundary ends with two dashes, which marks the end of the body; the CRLF
            // before it ends the file part.
            out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            // Any status other than 200, such as 500, returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            // The response is decoded as UTF-8 whatever charset the server declares.
            return bos.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
