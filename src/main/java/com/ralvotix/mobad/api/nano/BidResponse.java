/*
 * Top-level reply to a bid request: a request identifier, a list of ads, a processing time, a
 * status code and an expiration time, converted to and from the protocol buffer wire format. Each
 * ad is handed to the ad type, whose own reader and writer handle the nested creative and image in
 * turn. clear sets the defaults, and computeSerializedSize and writeTo emit the fields in number
 * order. mergeFrom appends ads across repeated entries while overwriting scalar fields.
 */
package com.ralvotix.mobad.api.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class BidResponse extends MessageNano {
    private static volatile BidResponse[] _emptyArray;
    public BidResponse$Ad[] ads;
    public int expirationTime;
    public int processingTimeMs;
    public String requestId;
    public long statusCode;

    public static BidResponse[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new BidResponse[0];
                }
            }
        }
        return _emptyArray;
    }

    public BidResponse() {
        clear();
    }

    public BidResponse clear() {
        this.requestId = "";
        // Shared zero-length array; mergeFrom copies into a new array before appending, so this
        // shared instance is never modified.
        this.ads = BidResponse$Ad.emptyArray();
        this.processingTimeMs = 0;
        this.statusCode = 0;
        this.expirationTime = 0;
        this.cachedSize = -1;
        return this;
    }

    protected int computeSerializedSize() {
        // requestId is counted and written even when empty, so field 1 always appears.
        int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.requestId);
        // Null ad entries are skipped in both sizing and writing, keeping the two in step.
        if (this.ads != null && this.ads.length > 0) {
            for (BidResponse$Ad element : this.ads) {
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                }
            }
        }
        if (this.processingTimeMs != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(3, this.processingTimeMs);
        }
        if (this.statusCode != 0) {
            // statusCode uses the signed 64-bit varint, so a negative value costs ten bytes.
            size += CodedOutputByteBufferNano.computeInt64Size(4, this.statusCode);
        }
        if (this.expirationTime != 0) {
            return size + CodedOutputByteBufferNano.computeUInt32Size(5, this.expirationTime);
        }
        return size;
    }

    public BidResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.requestId = input.readString();
                    break;
                case 18:
                    // Counts the run of consecutive field-2 entries ahead, including this one,
                    // without consuming them, so the array grows once per run.
                    int itemArrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int i = this.ads == null ? 0 : this.ads.length;
                    BidResponse$Ad[] result = new BidResponse$Ad[(i + itemArrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.ads, 0, result, 0, i);
                    }
                    // Each ad gets a fresh object; all but the last consume the following tag
                    // here, and the last is read without one so the outer loop reads the next tag.
                    // With 2 existing ads and a run of 3, the new array has 5 slots, indices 2 and
                    // 3 each read a tag, and index 4 is read last.
                    while (i < result.length - 1) {
                        result[i] = new BidResponse$Ad();
                        input.readMessage(result[i]);
                        input.readTag();
                        i++;
                    }
                    result[i] = new BidResponse$Ad();
                    input.readMessage(result[i]);
                    this.ads = result;
                    break;
                case 24:
                    this.processingTimeMs = input.readUInt32();
                    break;
                case 32:
                    this.statusCode = input.readInt64();
                    break;
                case 40:
                    this.expirationTime = input.readUInt32();
                    break;
                default:
                    // Unknown tags are skipped; a false return means an end-group tag was met and
                    // ends parsing.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static BidResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new BidResponse(), data);
    }

    public static BidResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new BidResponse().mergeFrom(input);
    }

    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        output.writeString(1, this.requestId);
        if (this.ads != null && this.ads.length > 0) {
            for (BidResponse$Ad element : this.ads) {
                if (element != null) {
                    output.writeMessage(2, element);
                }
            }
        }
        if (this.processingTimeMs != 0) {
            output.writeUInt32(3, this.processingTimeMs);
        }
        if (this.statusCode != 0) {
            output.writeInt64(4, this.statusCode);
        }
        if (this.expirationTime != 0) {
            output.writeUInt32(5, this.expirationTime);
        }
        super.writeTo(output);
    }
}
