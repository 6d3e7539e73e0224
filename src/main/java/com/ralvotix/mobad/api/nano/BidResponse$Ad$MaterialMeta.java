/*
 * Describes an ad creative: its kind, how a click is handled, an optional nested image, several
 * text and URL fields, three repeated URL lists and an extra string, all read from and written to
 * the protocol buffer wire format. clear sets the defaults: both type codes at 1, strings empty,
 * lists empty and image null. computeSerializedSize and writeTo walk the fields in the same order
 * and must stay in step. mergeFrom merges incoming fields into the current state, appending to the
 * lists rather than replacing them.
 */
package com.ralvotix.mobad.api.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class BidResponse$Ad$MaterialMeta extends MessageNano {
    /**
     * Two code sets share this class and overlap numerically: TEXT through TEXT_ICON (1 to 6) are
     * the values mergeFrom accepts for creativeType, and NO_INTERACTION through EMAIL (1 to 7) are
     * those it accepts for interactionType, so HTML and DOWLOAD are both 4.
     */
    public static final int DIALING = 5;
    public static final int DOWLOAD = 4;
    public static final int EMAIL = 7;
    public static final int GIF = 3;
    public static final int HTML = 4;
    public static final int IMAGE = 2;
    public static final int IN_APP = 3;
    public static final int MESSAGE = 6;
    public static final int NO_INTERACTION = 1;
    public static final int SURFING = 2;
    public static final int TEXT = 1;
    public static final int TEXT_ICON = 6;
    public static final int VIDEO = 5;
    private static volatile BidResponse$Ad$MaterialMeta[] _emptyArray;
    public String appName;
    /**
     * Repeated URL lists; null elements inside them are skipped both when sizing and when writing,
     * so they never reach the output.
     */
    public String[] clickUrl;
    public int creativeType;
    public String description;
    public String downloadUrl;
    public String ext;
    public BidResponse$Ad$MaterialMeta$Image image;
    public int interactionType;
    public String packageName;
    public String[] showUrl;
    public String targetUrl;
    public String title;
    public String[] winNoticeUrl;

    public static BidResponse$Ad$MaterialMeta[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new BidResponse$Ad$MaterialMeta[0];
                }
            }
        }
        return _emptyArray;
    }

    public BidResponse$Ad$MaterialMeta() {
        clear();
    }

    public BidResponse$Ad$MaterialMeta clear() {
        // 1 is the default for both codes, matching TEXT and NO_INTERACTION.
        this.creativeType = 1;
        this.interactionType = 1;
        // null means no image; the writers then omit field 3, and mergeFrom creates an image only
        // when field 3 arrives.
        this.image = null;
        this.targetUrl = "";
        this.downloadUrl = "";
        this.title = "";
        this.description = "";
        this.appName = "";
        this.packageName = "";
        // Shared empty array from the library; mergeFrom never writes into it and always allocates
        // a new array before appending.
        this.winNoticeUrl = WireFormatNano.EMPTY_STRING_ARRAY;
        this.showUrl = WireFormatNano.EMPTY_STRING_ARRAY;
        this.clickUrl = WireFormatNano.EMPTY_STRING_ARRAY;
        this.ext = "";
        this.cachedSize = -1;
        return this;
    }

    protected int computeSerializedSize() {
        // creativeType is counted unconditionally, unlike the other fields here, so field 1 is
        // present on the wire even at its default of 1.
        int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.creativeType);
        // interactionType is left out only at its default of 1, not at 0.
        if (this.interactionType != 1) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.interactionType);
        }
        if (this.image != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, this.image);
        }
        if (!this.targetUrl.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.targetUrl);
        }
        if (!this.downloadUrl.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.downloadUrl);
        }
        if (!this.title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, this.title);
        }
        if (!this.description.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(7, this.description);
        }
        if (!this.appName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(8, this.appName);
        }
        if (!this.packageName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(9, this.packageName);
        }
        // Repeated strings are sized as their payloads plus one tag byte per non-null element,
        // since tags 82, 90 and 98 each fit in a single varint byte. For {"ab", null, "c"},
        // dataCount is 2 and dataSize is (1+2)+(1+1)=5, adding 7 bytes.
        if (this.winNoticeUrl != null && this.winNoticeUrl.length > 0) {
            int dataCount = 0;
            int dataSize = 0;
            for (String element : this.winNoticeUrl) {
                if (element != null) {
                    dataCount++;
                    dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                }
            }
            size = (size + dataSize) + (dataCount * 1);
        }
        if (this.showUrl != null && this.showUrl.length > 0) {
            int dataCount = 0;
            int dataSize = 0;
            for (String element : this.showUrl) {
                if (element != null) {
                    dataCount++;
                    dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                }
            }
            size = (size + dataSize) + (dataCount * 1);
        }
        if (this.clickUrl != null && this.clickUrl.length > 0) {
            int dataCount = 0;
            int dataSize = 0;
            for (String element : this.clickUrl) {
                if (element != null) {
                    dataCount++;
                    dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                }
            }
            size = (size + dataSize) + (dataCount * 1);
        }
        if (!this.ext.equals("")) {
            return size + CodedOutputByteBufferNano.computeStringSize(13, this.ext);
        }
        return size;
    }

    public BidResponse$Ad$MaterialMeta mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Only codes 1 to 6 are accepted; any other number is consumed and discarded,
                // leaving the previous creativeType in place.
                case 8:
                    int creativeType = input.readInt32();
                    switch (creativeType) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            this.creativeType = creativeType;
                            break;
                        default:
                            break;
                    }
                    break;
                case 16:
                    // The same rule applies here with the range 1 to 7.
                    int interactionType = input.readInt32();
                    switch (interactionType) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            this.interactionType = interactionType;
                            break;
                        default:
                            break;
                    }
                    break;
                case 26:
                    // A second field-3 entry merges into the existing image instead of replacing
                    // it, so later values overwrite earlier ones field by field.
                    if (this.image == null) {
                        this.image = new BidResponse$Ad$MaterialMeta$Image();
                    }
                    input.readMessage(this.image);
                    break;
                case 34:
                    this.targetUrl = input.readString();
                    break;
                case 42:
                    this.downloadUrl = input.readString();
                    break;
                case 50:
                    this.title = input.readString();
                    break;
                case 58:
                    this.description = input.readString();
                    break;
                case 66:
                    this.appName = input.readString();
                    break;
                case 74:
                    this.packageName = input.readString();
                    break;
                case 82:
                    // Counts how many consecutive field-10 entries lie ahead, including this one,
                    // without consuming them, so the array is grown once per run.
                    int winNoticeUrlLength = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
                    int winNoticeUrlIndex = this.winNoticeUrl == null ? 0 : this.winNoticeUrl.length;
                    String[] winNoticeUrls = new String[(winNoticeUrlIndex + winNoticeUrlLength)];
                    // Existing entries are kept, so occurrences of the field across the input
                    // append rather than replace.
                    if (winNoticeUrlIndex != 0) {
                        System.arraycopy(this.winNoticeUrl, 0, winNoticeUrls, 0, winNoticeUrlIndex);
                    }
                    // The loop already consumed the first tag, so every element but the last reads
                    // its following tag here; the last is read without one, leaving the next tag
                    // for the outer loop. Example: 1 existing URL and a run of 2 gives length 3;
                    // index 0 is copied, index 1 is read with a tag, and index 2 is read last.
                    while (winNoticeUrlIndex < winNoticeUrls.length - 1) {
                        winNoticeUrls[winNoticeUrlIndex] = input.readString();
                        input.readTag();
                        winNoticeUrlIndex++;
                    }
                    winNoticeUrls[winNoticeUrlIndex] = input.readString();
                    this.winNoticeUrl = winNoticeUrls;
                    break;
                case 90:
                    // Same append pattern as winNoticeUrl, applied to field 11.
                    int showUrlLength = WireFormatNano.getRepeatedFieldArrayLength(input, 90);
                    int showUrlIndex = this.showUrl == null ? 0 : this.showUrl.length;
                    String[] showUrls = new String[(showUrlIndex + showUrlLength)];
                    if (showUrlIndex != 0) {
                        System.arraycopy(this.showUrl, 0, showUrls, 0, showUrlIndex);
                    }
                    while (showUrlIndex < showUrls.length - 1) {
                        showUrls[showUrlIndex] = input.readString();
                        input.readTag();
                        showUrlIndex++;
                    }
                    showUrls[showUrlIndex] = input.readString();
                    this.showUrl = showUrls;
                    break;
                case 98:
                    // Same append pattern, applied to field 12.
                    int clickUrlLength = WireFormatNano.getRepeatedFieldArrayLength(input, 98);
                    int clickUrlIndex = this.clickUrl == null ? 0 : this.clickUrl.length;
                    String[] clickUrls = new String[(clickUrlIndex + clickUrlLength)];
                    if (clickUrlIndex != 0) {
                        System.arraycopy(this.clickUrl, 0, clickUrls, 0, clickUrlIndex);
                    }
                    while (clickUrlIndex < clickUrls.length - 1) {
                        clickUrls[clickUrlIndex] = input.readString();
                        input.readTag();
                        clickUrlIndex++;
                    }
                    clickUrls[clickUrlIndex] = input.readString();
                    this.clickUrl = clickUrls;
                    break;
                case 106:
                    this.ext = input.readString();
                    break;
                default:
                    // Unknown fields are skipped; a false return means an end-group tag was met
                    // and ends this message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static BidResponse$Ad$MaterialMeta parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new BidResponse$Ad$MaterialMeta(), data);
    }

    public static BidResponse$Ad$MaterialMeta parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new BidResponse$Ad$MaterialMeta().mergeFrom(input);
    }

    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Written even when equal to the default, matching the unconditional count in
        // computeSerializedSize.
        output.writeInt32(1, this.creativeType);
        if (this.interactionType != 1) {
            output.writeInt32(2, this.interactionType);
        }
        if (this.image != null) {
            output.writeMessage(3, this.image);
        }
        if (!this.targetUrl.equals("")) {
            output.writeString(4, this.targetUrl);
        }
        if (!this.downloadUrl.equals("")) {
            output.writeString(5, this.downloadUrl);
        }
        if (!this.title.equals("")) {
            output.writeString(6, this.title);
        }
        if (!this.description.equals("")) {
            output.writeString(7, this.description);
        }
        if (!this.appName.equals("")) {
            output.writeString(8, this.appName);
        }
        if (!this.packageName.equals("")) {
            output.writeString(9, this.packageName);
        }
        // Each non-null element becomes its own field-10 entry in array order, which mergeFrom
        // reads back as an append.
        if (this.winNoticeUrl != null && this.winNoticeUrl.length > 0) {
            for (String element : this.winNoticeUrl) {
                if (element != null) {
                    output.writeString(10, element);
                }
            }
        }
        if (this.showUrl != null && this.showUrl.length > 0) {
            for (String element : this.showUrl) {
                if (element != null) {
                    output.writeString(11, element);
                }
            }
        }
        if (this.clickUrl != null && this.clickUrl.length > 0) {
            for (String element : this.clickUrl) {
                if (element != null) {
                    output.writeString(12, element);
                }
            }
        }
        if (!this.ext.equals("")) {
            output.writeString(13, this.ext);
        }
        // The superclass output follows this class's fields and is counted through
        // super.computeSerializedSize.
        super.writeTo(output);
    }
}
