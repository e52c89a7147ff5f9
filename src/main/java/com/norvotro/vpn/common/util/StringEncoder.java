/*
 * md4 widens each byte of the string with a zero byte and hashes the result. computeDigest pads
 * the data and splits it into 64-byte blocks of little-endian words. processBlock mixes each block
 * into four chaining registers over three rounds of sixteen steps, and the registers are written
 * out little-endian as the 16-byte digest, then as hex. The registers and word buffer are instance
 * fields reused on every call, so one instance must not hash on two threads at once.
 */
package com.norvotro.vpn.common.util;

/**
 * MD4 摘要实现：输入字符串的每个字节后补一个 0 字节再计算，结果以大写十六进制返回。
 */
public class StringEncoder {


    /**
     * Holds the 16 words of the block being processed; the three step functions read it by index.
     */
    private int[] wordBuffer;
    /**
     * Chaining registers: computeDigest sets them to fixed start values, each block updates them,
     * and they are cleared after each digest.
     */
    private int stateA;
    private int stateB;
    private int stateC;
    private int stateD;

    public StringEncoder(){
        this.wordBuffer = new int[16];
    }

    private void processBlock(int[] ainput)
    {
        // a to d keep the registers as they were before this block, so the round output can be
        // added to them at the end.
        int a = 0;
        int b = 0;
        int c = 0;
        int d = 0;
        for (int n0 = 0; n0 < 16; n0++)
        {
            wordBuffer[n0] = ainput[n0];
        }

        a = this.stateA;
        b = this.stateB;
        c = this.stateC;
        d = this.stateD;

        // Round one takes words 0 to 15 in order, with shifts 3, 7, 11, 19 in turn while the four
        // registers rotate roles.
        stateA = this.ffStep(this.stateA, this.stateB, this.stateC, this.stateD, 0, 3);
        stateD = this.ffStep(this.stateD, this.stateA, this.stateB, this.stateC, 1, 7);
        stateC = this.ffStep(this.stateC, this.stateD, this.stateA, this.stateB, 2, 11);
        stateB = this.ffStep(this.stateB, this.stateC, this.stateD, this.stateA, 3, 19);
        stateA = this.ffStep(this.stateA, this.stateB, this.stateC, this.stateD, 4, 3);
        stateD = this.ffStep(this.stateD, this.stateA, this.stateB, this.stateC, 5, 7);
        stateC = this.ffStep(this.stateC, this.stateD, this.stateA, this.stateB, 6, 11);
        stateB = this.ffStep(this.stateB, this.stateC, this.stateD, this.stateA, 7, 19);
        stateA = this.ffStep(this.stateA, this.stateB, this.stateC, this.stateD, 8, 3);
        stateD = this.ffStep(this.stateD, this.stateA, this.stateB, this.stateC, 9, 7);
        stateC = this.ffStep(this.stateC, this.stateD, this.stateA, this.stateB, 10, 11);
        stateB = this.ffStep(this.stateB, this.stateC, this.stateD, this.stateA, 11, 19);
        stateA = this.ffStep(this.stateA, this.stateB, this.stateC, this.stateD, 12, 3);
        stateD = this.ffStep(this.stateD, this.stateA, this.stateB, this.stateC, 13, 7);
        stateC = this.ffStep(this.stateC, this.stateD, this.stateA, this.stateB, 14, 11);
        stateB = this.ffStep(this.stateB, this.stateC, this.stateD, this.stateA, 15, 19);

        // Round two takes words column-wise, 0, 4, 8, 12, then 1, 5, 9, 13 and so on, with shifts
        // 3, 5, 9, 13.
        stateA = this.ggStep(stateA, this.stateB, this.stateC, this.stateD, 0, 3);
        stateD = this.ggStep(stateD, this.stateA, this.stateB, this.stateC, 4, 5);
        stateC = this.ggStep(stateC, this.stateD, this.stateA, this.stateB, 8, 9);
        stateB = this.ggStep(stateB, this.stateC, this.stateD, this.stateA, 12, 13);
        stateA = this.ggStep(stateA, this.stateB, this.stateC, this.stateD, 1, 3);
        stateD = this.ggStep(stateD, this.stateA, this.stateB, this.stateC, 5, 5);
        stateC = this.ggStep(stateC, this.stateD, this.stateA, this.stateB, 9, 9);
        stateB = this.ggStep(stateB, this.stateC, this.stateD, this.stateA, 13, 13);
        stateA = this.ggStep(stateA, this.stateB, this.stateC, this.stateD, 2, 3);
        stateD = this.ggStep(stateD, this.stateA, this.stateB, this.stateC, 6, 5);
        stateC = this.ggStep(stateC, this.stateD, this.stateA, this.stateB, 10, 9);
        stateB = this.ggStep(stateB, this.stateC, this.stateD, this.stateA, 14, 13);
        stateA = this.ggStep(stateA, this.stateB, this.stateC, this.stateD, 3, 3);
        stateD = this.ggStep(stateD, this.stateA, this.stateB, this.stateC, 7, 5);
        stateC = this.ggStep(stateC, this.stateD, this.stateA, this.stateB, 11, 9);
        stateB = this.ggStep(stateB, this.stateC, this.stateD, this.stateA, 15, 13);

        // Round three takes words in the order 0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7,
        // 15, with shifts 3, 9, 11, 15.
        stateA = this.hhStep(this.stateA, this.stateB, this.stateC, this.stateD, 0, 3);
        stateD = this.hhStep(this.stateD, this.stateA, this.stateB, this.stateC, 8, 9);
        stateC = this.hhStep(this.stateC, this.stateD, this.stateA, this.stateB, 4, 11);
        stateB = this.hhStep(this.stateB, this.stateC, this.stateD, this.stateA, 12, 15);
        stateA = this.hhStep(this.stateA, this.stateB, this.stateC, this.stateD, 2, 3);
        stateD = this.hhStep(this.stateD, this.stateA, this.stateB, this.stateC, 10, 9);
        stateC = this.hhStep(this.stateC, this.stateD, this.stateA, this.stateB, 6, 11);
        stateB = this.hhStep(this.stateB, this.stateC, this.stateD, this.stateA, 14, 15);
        stateA = this.hhStep(this.stateA, this.stateB, this.stateC, this.stateD, 1, 3);
        stateD = this.hhStep(this.stateD, this.stateA, this.stateB, this.stateC, 9, 9);
        stateC = this.hhStep (this.stateC, this.stateD, this.stateA, this.stateB, 5, 11);
        stateB = this.hhStep(this.stateB, this.stateC, this.stateD, this.stateA, 13, 15);
        stateA = this.hhStep(this.stateA, this.stateB, this.stateC, this.stateD, 3, 3);
        stateD = this.hhStep(this.stateD, this.stateA, this.stateB, this.stateC, 11, 9);
        stateC = this.hhStep(this.stateC, this.stateD, this.stateA, this.stateB, 7, 11);
        stateB = this.hhStep(this.stateB, this.stateC, this.stateD, this.stateA, 15, 15);

        // Int addition wraps mod 2^32, which is the modular addition the digest needs. It also
        // carries this block's result into the next.
        stateA += a;
        stateB += b;
        stateC += c;
        stateD += d;

        stateA = stateA & 0x00_00_00_00_FF_FF_FF_FF;
        stateB = stateB & 0x00_00_00_00_FF_FF_FF_FF;
        stateC = stateC & 0x00_00_00_00_FF_FF_FF_FF;
        stateD = stateD & 0x00_00_00_00_FF_FF_FF_FF;
    }

    private void decodeBlock(int[] aoutput, byte[] ainput)
    {
        this.decodeWords(aoutput, ainput, 0);
    }

    private void decodeWords(int[] aoutput, byte[] ainput, int offset)
    {
        // Reads 16 little-endian words starting at offset, so offset+63 must be inside ainput.
        // Bytes 01 02 03 04 become 0x04030201.
        for (int n = 0; n < 16; n++)
        {
            int n0 = ainput[(n * 4) + offset + 3];

            // Each byte is masked after shifting because Java sign-extends bytes; otherwise 0x80
            // would fill the upper bits with ones.
            n0 = (n0 << 24) & 0xFF_00_00_00;
            n0 = n0 | ((ainput[(n * 4) + offset + 2] << 16) & 0x00_FF_00_00);
            n0 = n0 | ((ainput[(n * 4) + offset + 1] << 8) & 0x00_00_FF_00);
            n0 = n0 | (ainput[(n * 4) + offset + 0] & 0xFF);
            aoutput[n] = n0;
        }
    }

    /**
     * For n input bytes, full 64-byte blocks are hashed while more than 64 bytes remain. The last
     * 0 to 64 bytes go into a zeroed 128-byte tail buffer, followed by 0x80 and the bit length.
     */
    private byte[] computeDigest(byte[] abuffer)
    {
        int offset = 0;
        byte[] block = null;
        byte[] digest = new byte[16];
        int i = 0;
        int inputLength = abuffer.length;
        int bitLength = 0;
        int remaining = 0;
        block = new byte[128];

        // The bit length is stored as a 32-bit int; the upper four bytes of the 8-byte length
        // field stay zero from the tail buffer.
        bitLength = inputLength * 8;
        this.stateA = 0x67_45_23_01;
        this.stateB = 0xef_cd_ab_89;
        this.stateC = 0x98_ba_dc_fe;
        this.stateD = 0x10_32_54_76;

        offset = 0;
        remaining = inputLength;
        int[] aintbuff = new int[16];
        // Strictly greater than 64 leaves an exact 64-byte remainder for the tail. The else branch
        // below then hashes it as one data block plus one padding block.
        while (remaining > 64)
        {
            this.decodeWords(aintbuff, abuffer, offset);
            this.processBlock(aintbuff);
            offset += 64; // 32位的，32/8 * 16
            remaining -= 64;
        }

        for (i = 0; i < 128; i++)
        {
            int sourceIndex = i + offset;
            // Positions past the end of the input become zero, which supplies the zero padding
            // after the 0x80 marker.
            block[i] = sourceIndex < abuffer.length ? abuffer[sourceIndex] : 0;
        }

        block[remaining] = (byte)0x80;
        // The marker and the 8-byte length fit in one block only when remaining is at most 55.
        // With 10 bytes the marker sits at 10 and the length at 56, giving one block. With 60
        // bytes there is no room, so the length goes at 120 and two blocks are hashed.
        if (remaining <= 55)
        {
            writeIntLE(block, 7 * 8, bitLength);
            this.decodeBlock(aintbuff, block);
            this.processBlock(aintbuff);
        }
        else
        {
            writeIntLE(block, 7 * 16 + 8, bitLength);
            this.decodeBlock(aintbuff, block);
            this.processBlock(aintbuff);
            this.decodeWords(aintbuff, block, 64);
            this.processBlock(aintbuff);
        }

        // Clearing the tail buffer, and the word array through decodeBlock, leaves no
        // input-derived data in them.
        for (i = 0; i < 128; i++)
            block[i] = 0;

        this.decodeBlock(aintbuff, block);
        writeIntLE(digest, 0, this.stateA);
        writeIntLE(digest, 4, this.stateB);
        writeIntLE(digest, 8, this.stateC);
        writeIntLE(digest, 12, this.stateD);
        // Zeroing the registers leaves nothing from this input in the instance.
        this.stateA = this.stateB = this.stateC = this.stateD = 0;
        return digest;
    }

    /**
     * Bitwise select: each bit comes from ay where ax is 1 and from az where ax is 0. ax=0b1100,
     * ay=0b1010, az=0b0101 gives 0b1001.
     */
    private int conditionF(int ax, int ay, int az)
    {
        return (ax & ay) | (~ax & az);
    }

    /**
     * Bitwise majority: a bit is set when at least two inputs have it. 0b1100, 0b1010, 0b0110
     * gives 0b1110.
     */
    private int conditionG(int ax, int ay, int az)
    {
        return (ax & ay) | (ax & az) | (ay & az);
    }

    private int parity(int ax, int ay, int az)
    {
        // Bitwise parity of the three inputs, used by round three.
        return ax ^ ay ^ az;
    }

    /**
     * The arithmetic >> copies the sign bit, so the mask keeps only the low abits bits of the
     * wrapped-around part. With abits 3, 0x80000001 becomes 0x0000000C. A zero count returns the
     * input unchanged, which avoids a shift by 32.
     */
    private int rotateLeft(int an, int abits)
    {
        int nReturn = an;
        if (abits != 0)
            nReturn = ((an << abits & 0xFF_FF_FF_FF) | ((an >> (32 - abits)) & (0x7F_FF_FF_FF >> (32 - 1 - abits))));
        return nReturn;
    }



    private int ffStep(int an, int ax, int ay, int az, int af, int as)
    {
        // Round-one step: adds the select of the other three registers and word af to the
        // register, then rotates left by as.
        int t = an + conditionF(ax, ay, az) + wordBuffer[af];
        return rotateLeft(t, as);
    }

    private int ggStep(int an, int ax, int ay, int az, int af, int as)
    {
        // Same shape as ffStep, using the majority function plus a fixed round constant.
        int t = an + conditionG(ax, ay, az) + wordBuffer[af] + 0x5A_82_79_99;
        return rotateLeft(t, as);
    }

    private int hhStep(int an, int ax, int ay, int az, int af, int as)
    {
        // Same shape again, using parity plus a different fixed round constant.
        int t = an + parity(ax, ay, az) + wordBuffer[af] + 0x6E_D9_EB_A1;
        return rotateLeft(t, as);
    }


    /**
     * Writes number as four bytes, least significant first: 0x12345678 becomes 78 56 34 12. The
     * arithmetic shift on negative numbers does no harm because each byte is masked.
     */
    private void writeIntLE(byte[] buf, int i, int number)
    {
        buf[i] = (byte)(number & 0xFF);
        for (int k = 1; k < 4; k++)
        {
            number = number >> 8;
            buf[i + k] = (byte)(number & 0xFF);
        }
    }

    private char[] hexDigits = new char[] {  '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    private String toHex(byte[] input)
    {
        return this.toHexRange(input, 0, input.length);
    }

    /**
     * Each byte becomes two characters, high nibble first. The byte is sign-extended before >>>
     * applies, so & 0xF is what keeps only the nibble: byte 0xA7 gives "A7".
     */
    private String toHexRange(byte[] input, int offset, int length)
    {
        StringBuilder sbBuilder = new StringBuilder();
        char[] tcBuffer = new char[2 * length];
        int k = 0;
        for (int i = 0; i < length; i++)
        {
            byte b = input[i + offset];
            tcBuffer[k++] = hexDigits[((b >>> 4) & 0xF) & 0xF];
            tcBuffer[k++] = hexDigits[(b & 0xF) & 0xF];
        }
        sbBuilder.append(tcBuffer);
        return sbBuilder.toString();
    }

    /**
     * 计算字符串的摘要
     * @param input	输入字符串
     * @return 大写十六进制摘要
     */
    public String md4(String input)
    {
        byte[] wideBytes = null;
        // getBytes uses the default charset. Widening each byte with a zero matches UTF-16LE only
        // for ASCII, where "ab" becomes 61 00 62 00.
        byte[] bytes = input.getBytes();
        wideBytes = new byte[bytes.length * 2];
        int index = 0;
        for (int n = 0; n < bytes.length; n++)
        {
            wideBytes[index++] = bytes[n];
            wideBytes[index++] = 0;
        }


        return this.toHex(this.computeDigest(wideBytes)).toUpperCase();
    }
}
