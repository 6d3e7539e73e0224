/*
 * Round-trip tests of the protobuf-nano BidResponse messages. A full response with two ads must
 * parse back field for field, and bytes for field numbers the message lacks must be skipped. A
 * creativeType outside its range must be ignored while later fields are still read. The ad()
 * helper builds one image ad whose urls embed the ad id, so the two ads can be told apart after
 * parsing.
 */
package com.ralvotix.mobad.api.nano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;

public class BidResponseTest {
    /**
     * The showUrls are stored as the showUrl array in the order given. Every ad gets the same two
     * winNoticeUrl entries and a bidPrice of 25.
     */
    private static BidResponse$Ad ad(String adId, String... showUrls) {
        BidResponse$Ad$MaterialMeta$Image image = new BidResponse$Ad$MaterialMeta$Image();
        image.url = "http://ads.test/" + adId + ".png";
        image.width = 90;
        image.height = 160;
        BidResponse$Ad ad = new BidResponse$Ad();
        ad.adId = adId;
        ad.bidPrice = 25;
        ad.creative = new BidResponse$Ad$MaterialMeta();
        ad.creative.creativeType = BidResponse$Ad$MaterialMeta.IMAGE;
        ad.creative.interactionType = BidResponse$Ad$MaterialMeta.SURFING;
        ad.creative.image = image;
        ad.creative.targetUrl = "http://ads.test/landing/" + adId;
        ad.creative.showUrl = showUrls;
        ad.creative.clickUrl = new String[]{"http://ads.test/click/" + adId};
        ad.creative.winNoticeUrl = new String[]{"http://ads.test/win/a", "http://ads.test/win/b"};
        return ad;
    }

    @Test
    public void severalAdsAndUrlsSurviveRoundTrip() throws IOException {
        BidResponse response = new BidResponse();
        response.requestId = "req-1";
        response.statusCode = 200;
        response.processingTimeMs = 12;
        response.expirationTime = 1_900_000_000;
        response.ads = new BidResponse$Ad[]{ad("a1", "http://ads.test/s1", "http://ads.test/s2"), ad("a2", "http://ads.test/s3")};

        // toByteArray serialises the response and parseFrom builds a separate object from the
        // bytes, so the asserts compare a fresh instance and not the original.
        BidResponse parsed = BidResponse.parseFrom(MessageNano.toByteArray(response));
        assertEquals("req-1", parsed.requestId);
        assertEquals(1_900_000_000, parsed.expirationTime);
        assertEquals(2, parsed.ads.length);
        assertEquals("a2", parsed.ads[1].adId);
        assertArrayEquals(new String[]{"http://ads.test/s1", "http://ads.test/s2"}, parsed.ads[0].creative.showUrl);
        assertArrayEquals(response.ads[0].creative.winNoticeUrl, parsed.ads[0].creative.winNoticeUrl);
        assertEquals("http://ads.test/a2.png", parsed.ads[1].creative.image.url);
        assertEquals(160, parsed.ads[1].creative.image.height);
        assertEquals(BidResponse$Ad$MaterialMeta.SURFING, parsed.ads[0].creative.interactionType);
        // Equal bytes after re-serialising also cover every field not asserted above, including
        // bidPrice, width, targetUrl and clickUrl.
        assertArrayEquals(MessageNano.toByteArray(response), MessageNano.toByteArray(parsed));
    }

    @Test
    public void unknownFieldsAreSkipped() throws IOException {
        BidResponse response = new BidResponse();
        response.ads = new BidResponse$Ad[]{ad("a1", "http://ads.test/s1")};
        response.expirationTime = 1_900_000_000;
        byte[] known = MessageNano.toByteArray(response);
        // extra is a scratch buffer, and extra.length - out.spaceLeft() is how much of it was
        // used. Field 20 takes 10 bytes: a 2-byte tag, a 1-byte length and 7 characters. Field 21
        // takes 3 bytes: a 2-byte tag and the value 7. So bytes is known plus 13.
        byte[] extra = new byte[64];
        CodedOutputByteBufferNano out = CodedOutputByteBufferNano.newInstance(extra);
        out.writeString(20, "unknown");
        out.writeUInt64(21, 7);
        byte[] bytes = Arrays.copyOf(known, known.length + extra.length - out.spaceLeft());
        System.arraycopy(extra, 0, bytes, known.length, extra.length - out.spaceLeft());

        // If the parser kept fields 20 and 21, writing the message again would add those 13 bytes
        // back, so equality with known shows they were skipped.
        assertArrayEquals(known, MessageNano.toByteArray(BidResponse.parseFrom(bytes)));
    }

    @Test
    public void outOfRangeCreativeTypeIsDropped() throws IOException {
        // The message is 5 bytes: field 1 is a 1-byte tag with the value 9, and field 4 is a tag,
        // a length of 1 and "t". copyOf trims the buffer to those 5 bytes.
        byte[] bytes = new byte[16];
        CodedOutputByteBufferNano out = CodedOutputByteBufferNano.newInstance(bytes);
        out.writeInt32(1, 9);
        out.writeString(4, "t");
        BidResponse$Ad$MaterialMeta meta = BidResponse$Ad$MaterialMeta.parseFrom(Arrays.copyOf(bytes, bytes.length - out.spaceLeft()));

        // creativeType keeps its initial value TEXT, so 9 was dropped, and the targetUrl assert
        // shows parsing went on past it.
        assertEquals(BidResponse$Ad$MaterialMeta.TEXT, meta.creativeType);
        assertEquals("t", meta.targetUrl);
    }
}
