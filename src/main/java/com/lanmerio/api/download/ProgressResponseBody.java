package com.lanmerio.api.download;

import com.lanmerio.rxbus.RxBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 监听ResponseBody文件流长度和写入length,得到下载文件的百分比进度和总长度
 *
 */
public class ProgressResponseBody extends ResponseBody {
    /**
     * 当前ResponseBody
     */
    private ResponseBody body;

    /**
     * BufferedSource 是okio库中的输入流，这里就当作inputStream来使用。
     */
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody body) {
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Wrapped once and cached, so repeated source() calls share one stream and one byte
        // counter.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }

    /**
     * 包装Source,增加下载的百分比展示
     *
     * @param source
     * @return
     */
    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            /**
             * 当前文件已读字节总长
             */
            long bytesRead = 0L;

            /**
             * 文件总长度
             */
            long totalBytes = body.contentLength();

            /**
             * 待发送的RxBus参数
             */
            Map eventMap = new HashMap(3);

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // A result of -1 marks end of stream and is never added to bytesRead.
                long read = super.read(sink, byteCount);

                //累计已读字节数
                bytesRead += read != -1 ? read : 0;

                // Skipped for a zero or unknown (-1) length. For example, 512000 of 2048000 bytes
                // gives percent 25.
                if (totalBytes > 0 && read != -1) {
                    //计算百分比
                    int percent = (int) ((1.0f * bytesRead / totalBytes) * 100);

                    // A new map instance is filled and sent every time, so subscribers never
                    // share a map that is still being changed.
                    eventMap = new HashMap(3);
                    eventMap.put(FileCallback.KEY_PROGRESS, percent);
                    eventMap.put(FileCallback.KEY_TOTAL, totalBytes);
                    //发送RxBus事件,通知下载进度百分比
                    RxBus.getInstance().send(FileCallback.KEY_FILE_CALLBACK, eventMap);
                }

                // A fresh map without progress keys is used, because FileCallback checks them
                // before KEY_COMPLETE and would otherwise report progress instead of completion.
                if (read == -1) {
                    //下载完成事件发送
                    eventMap = new HashMap(3);
                    eventMap.put(FileCallback.KEY_COMPLETE, "1");
                    RxBus.getInstance().send(FileCallback.KEY_FILE_CALLBACK, eventMap);
                }

                return read;
            }
        };
    }
}
