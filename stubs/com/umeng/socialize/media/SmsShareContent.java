/* Stand-in for the Umeng share SDK's SmsShareContent: a plain local replacement. */
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {
}
