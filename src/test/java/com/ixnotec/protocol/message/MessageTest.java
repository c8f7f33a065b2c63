package com.ixnotec.protocol.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ixnotec.sdk.client.base.core.api.spi.Signer;
import com.ixnotec.sdk.client.base.core.frame.FrameHeader;
import com.ixnotec.sdk.client.base.core.frame.MessageFrame;
import com.ixnotec.sdk.client.base.protocol.audio.AudioData;
import com.ixnotec.sdk.client.base.protocol.common.data.param.ParamMap;
import com.ixnotec.sdk.client.base.protocol.transport.impl.audio.AudioSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageTest {
    @Test
    public void payloadRequestIsFramedSignedAndReadBack() {
        ParamMap args = new ParamMap();
        args.putString("name", "query");
        args.putInt("cause", 7);
        PayloadRequest request = new PayloadRequest("Query", args, (byte) 2);
        assertEquals(7, request.getType());

        byte[] payload = request.getPayloadBytes();
        byte[] frame = MessageFrame.wrap(request.getType(), (byte) 1, (short) 3, payload);
        byte[] key = "YOUR_DIGEST_KEY".getBytes();
        byte[] signed = MessageFrame.prependSignature(frame, Signer.sign(key, frame));

        assertArrayEquals(Arrays.copyOf(Signer.sign(key, frame), 16), Arrays.copyOf(signed, 16));
        assertEquals(28, Signer.signTruncated(key, frame).length);
        FrameHeader header = new FrameHeader(Arrays.copyOfRange(signed, 16, 16 + FrameHeader.LENGTH));
        assertEquals(7, header.type);
        assertEquals(3, header.flags);
        assertEquals(payload.length, header.length);
        ErrorResponse response = new ErrorResponse(Arrays.copyOfRange(signed, 16 + FrameHeader.LENGTH, signed.length));
        assertEquals("query", response.getName());
        assertEquals(7, response.getCause());
        assertEquals("", response.getPrompt());
    }

    @Test
    public void requestTypesAndAudioId() {
        assertEquals(6, new PayloadRequest("a", new ParamMap(), (byte) 1).getType());
        assertEquals(8, new PayloadRequest("a", new ParamMap(), (byte) 0).getType());
        assertEquals(2, new TextRequest("t", "hi").getType());

        AudioSource source = new AudioSource();
        ParamMap args = new ParamMap();
        AudioRequest audio = new AudioRequest("Dictate", source, args, new AudioData(new byte[]{1}));
        assertEquals(127, audio.getType());
        assertEquals(source.getAudioId(), args.getInt("audio_id"));
        assertEquals(source.getAudioId(), ParamMap.fromBytes(audio.getPayloadBytes()).getInt("audio_id"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void truncatedResponseIsRejected() {
        ParamMap args = new ParamMap();
        args.putString("name", "server_error");
        byte[] bytes = args.toBytes();
        new ErrorResponse(Arrays.copyOf(bytes, bytes.length - 3));
    }
}
