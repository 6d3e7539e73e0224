/*
 * Represents one ad in a bid response: an identifier, an optional creative and a bid price,
 * serialized to and from the protocol buffer wire format. clear resets to defaults.
 * computeSerializedSize and writeTo emit fields 1 to 3 in order. mergeFrom folds incoming fields
 * into the current object and merges a repeated creative into the existing one.
 */
package com.ralvotix.mobad.api.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class BidResponse$Ad extends MessageNano {
    private static volatile BidResponse$Ad[] _emptyArray;
    public String adId;
    public long bidPrice;
    /**
     * null means no creative, and field 2 is then left out of the output.
     */
    public BidResponse$Ad$MaterialMeta creative;

    public static BidResponse$Ad[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new BidResponse$Ad[0];
                }
            }
        }
        return _emptyArray;
    }

    public BidResponse$Ad() {
        clear();
    }

    public BidResponse$Ad clear() {
        this.adId = "";
        this.creative = null;
        this.bidPrice = 0;
        this.cachedSize = -1;
        return this;
    }

    protected int computeSerializedSize() {
        // adId is always counted, even when empty, matching writeTo, which always writes field 1.
        int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.adId);
        if (this.creative != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.creative);
        }
        // bidPrice is encoded as an unsigned 64-bit varint and only when non-zero; a negative long
        // still encodes as its full bit pattern in ten bytes.
        if (this.bidPrice != 0) {
            return size + CodedOutputByteBufferNano.computeUInt64Size(3, this.bidPrice);
        }
        return size;
    }

    public BidResponse$Ad mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.adId = input.readString();
                    break;
                case 18:
                    // Reuses any creative already present, so a second field-2 entry merges into
                    // it rather than replacing it.
                    if (this.creative == null) {
                        this.creative = new BidResponse$Ad$MaterialMeta();
                    }
                    input.readMessage(this.creative);
                    break;
                case 24:
                    this.bidPrice = input.readUInt64();
                    break;
                default:
                    // Unknown fields are skipped; a false return signals an end-group tag and
                    // stops reading.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static BidResponse$Ad parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new BidResponse$Ad(), data);
    }

    public static BidResponse$Ad parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new BidResponse$Ad().mergeFrom(input);
    }

    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        output.writeString(1, this.adId);
        if (this.creative != null) {
            output.writeMessage(2, this.creative);
        }
        if (this.bidPrice != 0) {
            output.writeUInt64(3, this.bidPrice);
        }
        super.writeTo(output);
    }
}
