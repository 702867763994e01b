/*
 * Stand-in for the channel reader, which reads the install channel written into a signed APK and
 * can't be had: there is no signed APK here, so every install reads as having no channel.
 */
package com.channel.reader.core;

import android.content.Context;

public class ChannelProvider {

    public static ChannelInfo getChannelInfo(Context context) {
        return new ChannelInfo(null);
    }

    public static class ChannelInfo {
        private final String channel;

        ChannelInfo(String channel) {
            this.channel = channel;
        }

        public String getChannel() {
            return channel;
        }
    }
}
