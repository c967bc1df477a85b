// Stand-in for the umeng share/sign-in service: the image attached to a share.
package com.umeng.socialize.media;

public class UMImage {
}
