package com.sec.android.app.videoplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1, a DRM file: the rules behind the DRM popups that no device DRM reaches here. An OMA
 * file whose rights ran out offers new rights only for separate delivery, from the rights
 * issuer named in its headers.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayDrmVideoRulesTest {
    private final VideoDRMUtil mDrmUtil = VideoDRMUtil.getInstance(RuntimeEnvironment.getApplication());

    private File writeDcf(String name, String headers) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] contentType = "video/mp4".getBytes("UTF-8");
        byte[] contentUri = "cid:clip".getBytes("UTF-8");
        byte[] headerBytes = headers.getBytes("UTF-8");
        out.write(1);
        out.write(contentType.length);
        out.write(contentUri.length);
        out.write(contentType);
        out.write(contentUri);
        out.write(headerBytes.length); // headers length, under 128: one byte
        out.write(0x81); // data length 200 as a two-byte uintvar: 1 * 128 + 72
        out.write(0x48);
        out.write(headerBytes);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(out.toByteArray());
        fos.close();
        return file;
    }

    @Test
    public void expiredRightsPopupDependsOnDelivery() {
        mDrmUtil.initOMADrmDeliveryType("/sdcard/clip.dcf");
        assertEquals(33, mDrmUtil.setInvalidOMADrmMsg());
        mDrmUtil.initOMADrmDeliveryType("/sdcard/clip.dm");
        assertEquals(32, mDrmUtil.setInvalidOMADrmMsg());
    }

    @Test
    public void rightsIssuerUrlComesFromTheHeaders() throws IOException {
        File withIssuer = writeDcf("a.dcf", "Encryption-Method: AES128CBC\r\nRights-Issuer: http://ri.example/get\r\n");
        assertEquals("http://ri.example/get", mDrmUtil.getURLInfo(withIssuer.getPath()));

        File withoutIssuer = writeDcf("b.dcf", "Encryption-Method: AES128CBC\r\n");
        assertNull(mDrmUtil.getURLInfo(withoutIssuer.getPath()));
        assertNull(mDrmUtil.getURLInfo("/no/such/file.dcf"));
    }
}
