/*
 * Pumps an input stream to an output stream in blocks, leaving each transformation step to a
 * subclass. transform wraps the input in a PushbackInputStream so that hooks can read ahead and
 * unread bytes, then calls onStart once. It then repeats a cycle: nextLength picks a block length,
 * the block is cut into chunkSize pieces, each piece goes to writeChunk, and onBlockEnd follows.
 * The loop ends only when a hook throws StreamEndException, after which onEnd runs; any other
 * IOException skips onEnd and propagates.
 */
package com.alvotec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * 基于流的转换基类，按块从输入流读取数据并写入输出流
 */
public abstract class StreamTransformer {

    /**
     * 输入输出流开始之前的处理过程 如果没有处理，那么直接进入中转阶段
     */
    protected void onStart(PushbackInputStream in, OutputStream out) {
    }

    /**
     * 中转阶段结束后的处理过程 如果没有处理，那么中转阶段直接结束
     */
    protected void onEnd(PushbackInputStream in, OutputStream out) {
    }

    /**
     * 获得下一个待转换块的长度，默认为blockLength()
     */
    protected int nextLength(PushbackInputStream in, OutputStream out) {
        // Called once per block, before any of its chunks, so an override can size each block from
        // the data already consumed.
        return blockLength();
    }

    /**
     * 每个数据块处理完毕后的处理过程
     */
    protected void onBlockEnd(PushbackInputStream in, OutputStream out) {
    }

    /**
     * 处理并写出一块数据，默认实现直接结束中转阶段
     *
     * @param len 本块的长度
     * @throws IOException
     */
    protected void writeChunk(PushbackInputStream in, OutputStream out, int len) throws IOException {
        // With this default nothing is written: the first chunk throws, so control goes straight
        // from onStart to onEnd.
        throw (new StreamEndException());
    }

    /**
     * @return 默认的转换块长度
     */
    protected abstract int blockLength();

    /**
     * @return 拆分分组大小
     */
    protected abstract int chunkSize();

    /**
     * @return 实际读取的字节数，流已结束且未读到任何数据时返回-1
     */
    protected int readBytes(InputStream in, byte[] buffer, int offset, int len) throws IOException {
        int actualBytesRead = -1;
        int i;
        // Reads one byte at a time and stops at the first -1, so a short stream fills only part of
        // the range; e.g. len 5 with 3 bytes left stores buffer[offset..offset+2] and returns 3.
        for (i = 0; i < len; i++) {
            int result = in.read();
            if (result != -1) {
                buffer[i + offset] = (byte) result;
            } else {
                break;
            }
        }
        // Only a nonzero request that got no byte reports -1; len 0 returns 0 without reading
        // anything.
        if (i == 0 && len != 0) {
            actualBytesRead = -1;
        } else {
            actualBytesRead = i;
        }
        return actualBytesRead;
    }

    /**
     * 中转，开始从输入流中读取原始数据，并写入到基类指定的输出流
     *
     * @param in  输入流
     * @param out 输出流
     * @throws IOException
     */
    public void transform(InputStream in, OutputStream out) throws IOException {
        PushbackInputStream reader = new PushbackInputStream(in);
        // 开始时的一次性处理，如果没有可以直接退出
        onStart(reader, out);
        try {
            int totalLength = 0;
            // 需要压缩的块数以及最后的尾巴的处理
            while (true) {
                int blockLength = nextLength(reader, out);
                // Splits the block into chunkSize pieces; e.g. blockLength 10 with chunkSize 4
                // writes 4 and 4 in the loop, then 2 in the else branch, while blockLength 8
                // writes 4 in the loop and the last 4 at the equality check.
                int endLength = 0;
                // 有整块
                while ((endLength + chunkSize()) < blockLength) {
                    writeChunk(reader, out, chunkSize());
                    totalLength += chunkSize();
                    endLength += chunkSize();
                }
                // 整块以外的部分
                if ((endLength + chunkSize()) == blockLength) {
                    writeChunk(reader, out, chunkSize());
                    totalLength += chunkSize();
                } else {
                    // Also reached when blockLength is 0, which makes a writeChunk call with
                    // length 0.
                    writeChunk(reader, out, blockLength - endLength);
                    totalLength += blockLength - endLength;
                }
                onBlockEnd(reader, out);
            }
        } catch (StreamEndException e) {
            // 结束前的一次性处理，如果没有不作处理直接退出即可
            onEnd(reader, out);
        }
    }

    /**
     * 将字符串各字符的低8位作为输入数据进行转换
     *
     * @param content 待转换的内容
     * @return 转换结果
     * @throws IOException
     */
    public byte[] transformString(String content) throws IOException {
        byte[] bytes = new byte[content.length()];
        // This getBytes overload keeps only the low 8 bits of each char, so a character above 0xFF
        // loses its high byte; the array holds exactly one byte per char.
        content.getBytes(0, content.length(), bytes, 0);
        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        transform(input, output);
        return output.toByteArray();
    }

}
