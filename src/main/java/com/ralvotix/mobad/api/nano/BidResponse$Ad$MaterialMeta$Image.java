/*
 * Holds one image reference, a URL with a width and height, and converts it to and from the
 * protocol buffer wire format. clear sets the defaults that the constructor and the writers rely
 * on. computeSerializedSize and writeTo emit only non-default fields, in field-number order.
 * mergeFrom reads tags until the input ends, overwriting any field it sees.
 */
package com.ralvotix.mobad.api.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class BidResponse$Ad$MaterialMeta$Image extends MessageNano {
    /**
     * Zero-length array shared by every caller, created once under the library's lazy-init lock;
     * volatile plus the second null check keeps two threads from each publishing a different
     * instance.
     */
    private static volatile BidResponse$Ad$MaterialMeta$Image[] _emptyArray;
    public int height;
    public String url;
    public int width;

    public static BidResponse$Ad$MaterialMeta$Image[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new BidResponse$Ad$MaterialMeta$Image[0];
                }
            }
        }
        return _emptyArray;
    }

    public BidResponse$Ad$MaterialMeta$Image() {
        clear();
    }

    public BidResponse$Ad$MaterialMeta$Image clear() {
        this.url = "";
        this.width = 0;
        this.height = 0;
        // -1 marks the cached serialized size as unknown, so the next size query recomputes it
        // after a reset.
        this.cachedSize = -1;
        return this;
    }

    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Must skip exactly the same default values as writeTo; a mismatch would make the computed
        // size disagree with the bytes actually written.
        if (!this.url.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.url);
        }
        if (this.width != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, this.width);
        }
        if (this.height != 0) {
            return size + CodedOutputByteBufferNano.computeUInt32Size(3, this.height);
        }
        return size;
    }

    public BidResponse$Ad$MaterialMeta$Image mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Each tag is the field number shifted left three bits plus the wire type: 10 is field
            // 1 length-delimited, 16 and 24 are fields 2 and 3 as varints, and 0 means the input
            // is exhausted.
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.url = input.readString();
                    break;
                case 16:
                    this.width = input.readUInt32();
                    break;
                case 24:
                    this.height = input.readUInt32();
                    break;
                default:
                    // Unrecognized fields are skipped; a false result means an end-group tag was
                    // met, which ends this message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static BidResponse$Ad$MaterialMeta$Image parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new BidResponse$Ad$MaterialMeta$Image(), data);
    }

    public static BidResponse$Ad$MaterialMeta$Image parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new BidResponse$Ad$MaterialMeta$Image().mergeFrom(input);
    }

    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!this.url.equals("")) {
            output.writeString(1, this.url);
        }
        if (this.width != 0) {
            output.writeUInt32(2, this.width);
        }
        if (this.height != 0) {
            output.writeUInt32(3, this.height);
        }
        super.writeTo(output);
    }
}
