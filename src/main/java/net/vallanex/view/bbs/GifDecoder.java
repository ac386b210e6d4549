/*
 * Decodes a whole GIF stream into full-screen bitmaps with per-frame delays, kept in memory for
 * lookup by index. read resets state and parses the signature, logical screen descriptor and
 * global color table. It then walks the blocks until the terminator: a graphic control extension
 * sets disposal, transparency and delay for the next image, a Netscape application block sets the
 * loop count, and each image is LZW-decoded and composited onto the previous result. Fields carry
 * this state between steps, and resetFrame hands the finished frame to the next setPixels.
 * Failures are recorded in status rather than thrown.
 */
package net.vallanex.view.bbs;

import android.graphics.Bitmap;

import com.huawei.android.hms.agent.common.IOUtils;

import java.io.InputStream;
import java.util.Vector;

/**
 * Class GifDecoder - Decodes a GIF file into one or more frames.
 */
public class GifDecoder {
    /**
     * File read status: No errors.
     */
    public static final int STATUS_OK = 0;
    /**
     * File read status: Error decoding file (may be partially decoded)
     */
    public static final int STATUS_FORMAT_ERROR = 1;
    /**
     * File read status: Unable to open source.
     */
    public static final int STATUS_OPEN_ERROR = 2;
    /**
     * max decoder pixel stack size
     */
    protected static final int MAX_STACK_SIZE = 4096;
    /**
     * LZW decoder working arrays
     */
    protected short[] prefixTable;
    protected byte[] suffixTable;
    /**
     * One entry larger than the code table so that a full string plus its first character fits.
     */
    protected byte[] pixelStack;
    /**
     * Holds one palette index per pixel of the current frame, row by row. Like the tables above,
     * it is allocated on first use and kept for later frames, and it grows only when a frame needs
     * more room.
     */
    protected byte[] mainPixels;
    /**
     * current frame
     */
    protected Bitmap currentFrame;
    /**
     * current data block
     */
    protected byte[] block = new byte[256];
    /**
     * block size
     */
    protected int blockSize = 0;
    /**
     * Raw GIF data from input source.
     */
    protected InputStream input;
    /**
     * File read status.
     */
    protected int status;
    /**
     * Full image width/height.
     */
    protected int logicalWidth;
    protected int logicalHeight;
    /**
     * Global color table flag.
     */
    protected boolean hasGlobalColorTable;
    /**
     * Global file color table.
     */
    protected int[] globalColorTable;

    /**
     * Global color table size.
     */
    protected int globalColorTableSize;

    /**
     * iterations from the Netscape extension, 1 if none was read
     */
    protected int loopCount = 1;

    /**
     * active color table
     */
    protected int[] activeColorTable;
    /**
     * background color
     */
    protected int backgroundColor;
    /**
     * Index from the screen descriptor; backgroundColor is looked up from it only when it falls
     * inside the global table.
     */
    protected int backgroundColorIndex;
    /**
     * Background color saved by resetFrame, used to clear the previous frame's area under disposal
     * 2.
     */
    protected int previousBackgroundColor;
    protected int pixelAspect;   // pixel aspect ratio
    /**
     * Local color table flag.
     */
    protected boolean hasLocalColorTable;
    /**
     * Interlace flag.
     */
    protected boolean interlaced;
    /**
     * Local color table.
     */
    protected int[] localColorTable;
    /**
     * Local color table size.
     */
    protected int localColorTableSize;
    /**
     * Transparent color flag.
     */
    protected boolean hasTransparency = false;
    /**
     * total frame count
     */
    protected int frameCount;
    /**
     * current frame position and size
     */
    protected int frameX;
    protected int frameY;
    protected int frameWidth;
    protected int frameHeight;
    /**
     * Read from the graphic control extension; readFrame zeroes the matching table entry while the
     * frame is composited.
     */
    protected int transparentColorIndex;
    /**
     * An extension value of 0 is turned into 1 by readGraphicControlExt, and resetFrame sets this
     * back to 0 between frames.
     */
    protected int disposal = 0;
    /**
     * previous frame disposal
     */
    protected int lastDisposal = 0;
    /**
     * previous frame position
     */
    protected int lastFrameX;
    protected int lastFrameY;
    /**
     * previous frame size
     */
    protected int lastFrameWidth;
    protected int lastFrameHeight;
    /**
     * previous bitmap
     */
    protected Bitmap currentImage;
    /**
     * delay in milliseconds
     */
    protected int delay = 0;
    /**
     * decoded frames
     */
    protected Vector<GifFrame> frames;

    /**
     * Gets display duration for specified frame.
     *
     * @param index int index of frame
     * @return delay in milliseconds
     */
    public int getDelay(int index) {
        // Out-of-range indexes return -1; for example, with 3 frames, index 3 gives -1.
        delay = -1;
        if ((index >= 0) && (index < frameCount)) {
            delay = frames.elementAt(index).delay;
        }
        return delay;
    }

    /**
     * 获取指定索引的帧，索引按总帧数取模；没有帧时返回null。
     */
    public Bitmap getFrame(int n) {
        if (frameCount <= 0) return null;
        // Wraps the index, so with 5 frames n = 7 returns the frame at index 2.
        int index = n % frameCount;
        return frames.elementAt(index).bitmap;
    }


    /**
     * 获取第一帧（图）。
     */
    public Bitmap getFirstFrame() {
        return getFrame(0);
    }

    /**
     * 获取总帧数。
     */
    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Gets the "Netscape" iteration count, if any.
     *
     * @return iteration count if one was specified, else 1.
     */
    public int getLoopCount() {
        return loopCount;
    }

    /**
     * 重置解码器的状态
     */
    protected void resetDecoder() {

        // Only status, counts, the frame list and the color tables are reset; the LZW work arrays
        // are kept for reuse.
        status = STATUS_OK;
        frameCount = 0;
        frames = new Vector<GifFrame>();
        globalColorTable = null;
        localColorTable = null;
    }

    /**
     * 读取颜色表
     *
     * @return 256项的ARGB颜色表，读取失败时为null
     */
    protected int[] readColorTable(int ncolors) {
        // Each color is three bytes, red then green then blue. The loop keeps reading because one
        // read call may return fewer bytes than asked.
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;
        try {
            int count;
            while (n < nbytes && (count = input.read(c, n, nbytes - n)) > 0) {
                n += count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A short read, including one cut off by an exception, leaves n below nbytes, records a
        // format error and returns a null table.
        if (n < nbytes) {
            status = STATUS_FORMAT_ERROR;
        } else {
            // The table always has 256 entries, so any byte-sized pixel index is in range; entries
            // past ncolors stay 0, which setPixels treats as transparent. Example: bytes 255, 0, 0
            // become 0xFFFF0000, opaque red.
            tab = new int[256];
            int i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = ((int) c[j++]) & 0xff;
                int g = ((int) c[j++]) & 0xff;
                int b = ((int) c[j++]) & 0xff;
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    /**
     * 检查是否有错误发生
     *
     * @return true if an error occurred during decoding
     */
    protected boolean isError() {
        return status != STATUS_OK;
    }

    /**
     * 从输入流读取GIF图像的全部帧，并关闭输入流
     *
     * @return 读取状态
     */
    public int read(InputStream is) {
        resetDecoder();
        if (is != null) {
            input = is;
            readHeader();
            if (!isError()) {
                readContents();
                if (frameCount < 0) {
                    status = STATUS_FORMAT_ERROR;
                }
            }
        } else {
            status = STATUS_OPEN_ERROR;
        }
        // The stream is closed on every path, including after errors.
        IOUtils.close(is);
        return status;
    }

    /**
     * 解码LZW压缩（变长编码）的图像数据，代码表最多4096个条目。
     */
    protected void decodeImageData() {
        final int NullCode = -1;
        // The product fits in an int because readFrame rejects frames whose area exceeds
        // Integer.MAX_VALUE.
        int npix = frameWidth * frameHeight;

        if (mainPixels == null || mainPixels.length < npix) {
            mainPixels = new byte[npix];  // allocate new pixel array
        }
        if (prefixTable == null) prefixTable = new short[MAX_STACK_SIZE];
        if (suffixTable == null) suffixTable = new byte[MAX_STACK_SIZE];
        if (pixelStack == null) pixelStack = new byte[MAX_STACK_SIZE + 1];

        // Initialize GIF data stream decoder.

        int data_size = readByte();
        // The minimum code size must be below 12 so codes stay within the 4096-entry table; the -1
        // returned at end of stream also fails here.
        if (data_size < 0 || data_size >= 12) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        // Example: a minimum code size of 2 gives clear code 4, end code 5, first free code 6, and
        // 3-bit codes with mask 7.
        int clear = 1 << data_size;
        int endOfInformation = clear + 1;
        int availableCode = clear + 2;
        int previousCode = NullCode;
        int nextBits = data_size + 1;
        int topSlot = (1 << nextBits) - 1;
        int bitCount = 0;
        int datum = 0;
        int first = 0;
        int pixelIndex = 0;
        // This local counter tracks the bytes left in the current sub-block, separate from the
        // field that readBlock writes.
        int blockSize = 0;
        int blockOffset = 0;

        // Codes below clear stand for themselves as single pixel indexes.
        for (int code = 0; code < clear; code++) {
            prefixTable[code] = 0;
            suffixTable[code] = (byte) code;
        }

        int codeIndex = nextBits;
        int codeMask = topSlot;

        int top$ = 0; // 解码器的栈指针 (top of stack)

        int code = NullCode;

        // 当没有必要解码更多的代码时就退出
        while (pixelIndex < npix) {

            // A new code is read only when the stack of pending pixels is empty; otherwise each
            // pass of the loop just pops one pixel.
            if (top$ == 0) {
                /******************************************************************
                 * 获取下一个代码
                 * 1. 位数不够时，从源文件里读取一个数据块。GIF的数据块，
                 * 其第一个字节表示该块数据的大小。
                 * 2. 读不到数据块时结束解码。
                 * 3. 从上层代码表里取出对应于此次提取的压缩代码的索引后，将其对应的字符添加到串表里。
                 ********************************************************************/
                if (bitCount < codeIndex) {
                    if (blockSize == 0) {
                        blockSize = readBlock();
                        if (blockSize <= 0) {
                            break; // 数据结束或出错
                        }
                        blockOffset = 0;
                    }
                    // Each byte is placed above the bits still held in datum, so codes are taken
                    // least significant bit first.
                    datum += (((int) block[blockOffset]) & 0xff) << bitCount;
                    bitCount += 8;
                    blockOffset++;
                    blockSize--;
                    continue;
                }

                // Takes the low codeIndex bits as the code and drops them from datum.
                code = datum & codeMask;
                datum >>= codeIndex;
                bitCount -= codeIndex;

                // 解释代码
                if (code > availableCode || code == endOfInformation) {
                    // A code past the next free slot cannot be decoded, and the end code stops the
                    // frame; the remaining pixels are zeroed after the loop.
                    break;
                }

                if (code == clear) {
                    // A clear code restores the starting code width and drops all learned entries,
                    // leaving only the root codes.
                    nextBits = data_size + 1;
                    codeMask = (1 << nextBits) - 1;
                    codeIndex = nextBits;
                    availableCode = clear + 2;
                    previousCode = NullCode;
                    continue;
                }

                if (previousCode == NullCode) {
                    // The first code after a clear is always a root code and is output as it is.
                    pixelStack[top$++] = suffixTable[code];
                    previousCode = code;
                    first = code;
                    continue;
                }

                int inCode = code;

                // 特殊的情况
                // KwK K KwKwK
                if (code == availableCode) {
                    // KwKwK case: the code is the one about to be defined, so its string is the
                    // previous string plus its own first character. That character is pushed first
                    // because the stack outputs in reverse.
                    pixelStack[top$++] = (byte) first;
                    code = previousCode;
                }
                // Walks the prefix chain and pushes suffixes, so the string sits reversed on the
                // stack and pops in order.
                while (code > clear) {
                    pixelStack[top$++] = suffixTable[code];
                    code = prefixTable[code];
                }

                // first is the string's first character, which also ends the new table entry.
                first = ((int) suffixTable[code]) & 0xff;

                // With all 4096 slots used, no entry can be added, so decoding of this frame
                // stops.
                if (availableCode >= MAX_STACK_SIZE) {
                    break;
                }

                // AddCodeToTable
                pixelStack[top$++] = (byte) first;
                // The new entry is the previous string extended by this string's first character.
                prefixTable[availableCode] = (short) previousCode;
                suffixTable[availableCode] = (byte) first;
                availableCode++;
                // The code width grows when the next free code needs another bit. Example: at
                // width 3, once availableCode reaches 8 the width becomes 4 and the mask becomes 7
                // + 8 = 15.
                if ((availableCode & codeMask) == 0 && availableCode < MAX_STACK_SIZE) {
                    codeIndex++;
                    codeMask += availableCode;
                }

                // The code as read, not the one rewritten in the KwKwK case, becomes the prefix
                // for the next entry.
                previousCode = inCode;
            }
            // 出栈
            mainPixels[pixelIndex++] = pixelStack[--top$];
        }

        // Pixels not reached because decoding stopped early are set to index 0.
        for (int i = pixelIndex; i < npix; i++) {
            mainPixels[i] = 0; // clear missing pixels
        }
    }

    /**
     * 读取下一个字节。
     *
     * @return byte read, 0 on read error.
     */
    protected int readByte() {
        int curByte = 0;
        try {
            // InputStream.read returns -1 at end of stream, and that value is passed on; an
            // exception records a format error and returns 0.
            curByte = input.read();
        } catch (Exception e) {
            status = STATUS_FORMAT_ERROR;
        }
        return curByte;
    }

    /**
     * 读取下一帧图像
     */
    protected void readFrame() {

        // readShort takes the low byte first, so bytes 0x2C then 0x01 give 300.
        frameX = readShort(); // (sub)image position & size
        frameY = readShort();

        frameWidth = readShort();
        frameHeight = readShort();

        // Negative values come only from a -1 read past the end of the stream; the area check
        // keeps npix and the pixel array sizes within int range.
        if (frameX < 0 || frameY < 0 || frameWidth < 0 || frameHeight < 0
                || (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
            status = STATUS_FORMAT_ERROR;
            return;
        }

        int packedFields = readByte();
        hasLocalColorTable = (packedFields & 0x80) != 0; // local color table flag
        interlaced = (packedFields & 0x40) != 0; // interlace flag
        // Example: low bits of 3 give a table of 2^(3+1) = 16 colors.
        localColorTableSize = (int) Math.pow(2, (packedFields & 0x07) + 1);

        if (hasLocalColorTable) {
            // read table
            localColorTable = readColorTable(localColorTableSize);
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable;
            // With no local table, a background index equal to the transparent index makes the
            // background transparent.
            if (backgroundColorIndex == transparentColorIndex) {
                backgroundColor = 0;
            }
        }
        int save = 0;
        // The transparent entry is zeroed only for this frame and restored after compositing, so
        // the shared global table keeps its real color.
        boolean replaceTransparent = hasTransparency && activeColorTable != null
                && transparentColorIndex >= 0 && transparentColorIndex < activeColorTable.length;
        // save the color at the transparent index
        if (replaceTransparent) {
            save = activeColorTable[transparentColorIndex];
            activeColorTable[transparentColorIndex] = 0; // set transparent color if specified
        }

        if (activeColorTable == null) {
            status = STATUS_FORMAT_ERROR; // no color table defined
        }

        if (isError()) {
            return;
        }

        // skipBlock then reads any sub-blocks left after the LZW data, up to the zero-length
        // terminator.
        decodeImageData(); // decode pixel data
        skipBlock();

        if (isError()) {
            return;
        }

        // frameCount goes up before setPixels, which relies on the new count when choosing the
        // frame that disposal 3 restores.
        frameCount++;
        // create new image to receive frame data
        currentFrame = Bitmap.createBitmap(logicalWidth, logicalHeight, Bitmap.Config.ARGB_4444);

        // setPixels replaces currentFrame with the composited full-screen image, which is what
        // gets stored.
        setPixels(); // transfer pixel data to image
        frames.addElement(new GifFrame(currentFrame, delay)); // add image to frame list


        if (replaceTransparent) {
            activeColorTable[transparentColorIndex] = save;
        }

        // Moves this frame's values into the last-frame fields and clears the per-frame extension
        // settings before the next image.
        resetFrame();

    }

    /**
     * Reads next data block.
     *
     * @return number of bytes read
     */
    protected int readBlock() {

        // Sets the blockSize field as well as returning the count; a size byte of 0 marks the end
        // of a sub-block sequence, and nothing more is read.
        blockSize = readByte(); // number of bytes in block

        int n = 0;
        if (blockSize > 0) {
            try {
                int count = 0;

                // Loops because read may deliver fewer bytes than asked; a return of -1 stops it
                // early.
                while (n < blockSize) {
                    count = input.read(block, n, blockSize - n);

                    if (count == -1) {
                        break;
                    }

                    n += count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 错误的BLOCK
            if (n < blockSize) {
                // Fewer bytes than the size byte announced records a format error.
                status = STATUS_FORMAT_ERROR;
            }
        }
        return n;
    }

    /**
     * 逻辑屏幕或数据块读取下一个标识符。
     * 这是识别下列块的种类。
     * 扩展块标识       0x21  介绍一个扩展块。
     * 影像分隔          0x2C  介绍图象。
     * 识别尾部         0x3B  GIF数据的结束。
     */
    protected void readContents() {
        // read GIF file content blocks
        boolean done = false;
        while (!done && !isError()) {
            // At end of stream readByte returns -1, which falls to the default branch, records a
            // format error and ends the loop.
            int code = readByte();
            switch (code) {

                case 0x2C: // image separator
                    readFrame();
                    break;

                case 0x21: // extension
                    code = readByte();
                    switch (code) {
                        case 0xf9: // 图形控制扩展块
                            readGraphicControlExt();
                            break;

                        case 0xff: // 应用程序扩展块
                            // The first sub-block holds the 11-byte application identifier, which
                            // is compared as text.
                            readBlock();
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                app += (char) block[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                // The remaining sub-blocks are read by readNetscapeExt.
                                readNetscapeExt();
                            } else {
                                skipBlock(); // don't care
                            }
                            break;

                        case 0xfe:// 注释扩展块
                            skipBlock();
                            break;

                        case 0x01: // 纯文本扩展块
                            skipBlock();
                            break;

                        default: // 未知块
                            skipBlock();
                    }
                    break;

                case 0x3b: // terminator
                    done = true;
                    break;

                default:
                    status = STATUS_FORMAT_ERROR;
            }
        }
    }

    /**
     * 读取图形控制扩展块：处置方法、透明色标志、延时和透明色索引。
     */
    protected void readGraphicControlExt() {
        readByte(); // 块大小
        int packed = readByte(); // packed fields
        // Disposal sits in bits 2 to 4 and the transparency flag in bit 0. Example: packed 0x09
        // gives disposal 2 with transparency on.
        disposal = (packed & 0x1c) >> 2; // disposal method
        if (disposal == 0) {
            disposal = 1; // elect to keep old image if discretionary
        }
        hasTransparency = (packed & 1) != 0;
        // The delay is stored in hundredths of a second, so a value of 5 becomes 50 ms.
        delay = readShort() * 10; // delay in milliseconds
        transparentColorIndex = readByte(); // transparent color index
        readByte(); // block terminator
    }

    /**
     * 读取头部信息：6个字节的签名须以"GIF"开头，
     * 随后读取逻辑屏幕描述符和全局颜色表。
     */
    protected void readHeader() {

        String id = "";
        for (int i = 0; i < 6; i++) {
            // Reads the 3-byte signature and the 3-byte version; only the signature is checked.
            id += (char) readByte();
        }

        // 签名须以"GIF"开头
        if (!id.startsWith("GIF")) {
            status = STATUS_FORMAT_ERROR;
            return;
        }

        readLogicalScreenDescriptor(); // (Logical Screen Descriptor)

        // Zero or negative sizes, including -1 after end of stream, and areas beyond int range are
        // rejected, since setPixels allocates logicalWidth*logicalHeight ints.
        if (logicalWidth <= 0 || logicalHeight <= 0
                || (long) logicalWidth * logicalHeight > Integer.MAX_VALUE) {
            status = STATUS_FORMAT_ERROR;
            return;
        }

        //全局颜色表的标志
        if (hasGlobalColorTable && !isError()) {
            globalColorTable = readColorTable(globalColorTableSize);
            // The background color is looked up only when the index lies within the table.
            if (globalColorTable != null && backgroundColorIndex >= 0
                    && backgroundColorIndex < globalColorTable.length) {
                backgroundColor = globalColorTable[backgroundColorIndex];
            }
        }
    }

    /**
     * 读取逻辑屏幕描述符：画面尺寸、全局颜色表标志与大小、背景色索引和像素宽高比。
     */
    protected void readLogicalScreenDescriptor() {
        logicalWidth = readShort(); // 屏幕宽度  Byte 0 1
        logicalHeight = readShort(); // 屏幕高度  Byte 2 3

        int packed = readByte(); // Byte 4
        hasGlobalColorTable = (packed & 0x80) != 0; // global color table flag
        // Example: low bits of 7 give 2 << 7 = 256 colors, the largest table.
        globalColorTableSize = 2 << (packed & 7);
        backgroundColorIndex = readByte(); // background color index
        pixelAspect = readByte(); // Byte 6
    }

    /**
     * 应用扩展解释
     * NETSCAPE 2.0 扩展用来控制多帧动画中的循环总数。
     */
    protected void readNetscapeExt() {
        do {
            readBlock();

            // Sub-block id 1 carries a little-endian loop count in the next two bytes. Example:
            // bytes 3 and 0 give a count of 3.
            if (block[0] == 1) {
                // loop count sub-block
                int b1 = ((int) block[1]) & 0xff;
                int b2 = ((int) block[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        } while ((blockSize > 0) && !isError());
    }

    /**
     * 读取一个小端16位值。
     *
     * @return 16-bit value read.
     */
    protected int readShort() {
        // read 16-bit value, LSB first
        return readByte() | (readByte() << 8);
    }

    /**
     * Resets frame state for reading next image.
     */
    protected void resetFrame() {
        lastDisposal = disposal;
        lastFrameX = frameX;
        lastFrameY = frameY;
        lastFrameWidth = frameWidth;
        lastFrameHeight = frameHeight;

        // The finished frame becomes the base image the next setPixels starts from.
        currentImage = currentFrame;
        previousBackgroundColor = backgroundColor;

        // Extension values apply to one image only, so they return to defaults unless a new
        // graphic control block comes before the next image.
        disposal = 0;
        hasTransparency = false;
        delay = 0;
        localColorTable = null;
    }

    /**
     * 跳过一个块
     */
    protected void skipBlock() {
        do {
            // Reads sub-blocks until a zero-length one arrives or an error is recorded.
            readBlock();
        } while ((blockSize > 0) && !isError());
    }

    /**
     * 根据当前帧数据和上一帧的处置方法生成帧图像。
     */
    protected void setPixels() {
        // Starts fully transparent (all zeros), so areas covered by neither the base image nor
        // this frame stay clear.
        int[] dest = new int[logicalWidth * logicalHeight];

        // 按上一帧的处置方法填充
        if (lastDisposal > 0) {
            // Disposal 3 starts from an earlier stored frame instead of the last one. Example:
            // when the fourth frame is built, frameCount is 4, n is 2 and the frame at index 1 is
            // used. For the third frame, index 0 is used. For the second, n is 0 and the canvas
            // starts empty.
            if (lastDisposal == 3) {
                // 使用解码之前的帧
                int n = frameCount - 2;
                if (n > 0) {
                    currentImage = getFrame(n - 1);
                } else {
                    currentImage = null;
                }
            }
            if (currentImage != null) {
                int width = logicalWidth;
                currentImage.getPixels(dest, 0, width, 0, 0, width, logicalHeight);

                // Disposal 2 clears the last frame's rectangle to the saved background, or to
                // transparent when the current frame has transparency; rows below the screen are
                // skipped.
                if (lastDisposal == 2) {
                    // 清除为背景颜色
                    int c = 0;
                    if (!hasTransparency) {
                        c = previousBackgroundColor;
                    }
                    for (int i = 0; i < lastFrameHeight; i++) {
                        int row = lastFrameY + i;
                        if (row >= logicalHeight) {
                            break;
                        }
                        int n1 = row * logicalWidth + lastFrameX;
                        int n2 = n1 + lastFrameWidth;
                        // Clips the cleared span at the end of its row so it never spills into the
                        // next row.
                        int rowEnd = (row + 1) * logicalWidth;
                        if (n2 > rowEnd) {
                            n2 = rowEnd;
                        }
                        for (int k = n1; k < n2; k++) {
                            dest[k] = c;
                        }
                    }
                }
            }
        }
        //拷贝每个抽取的数据
        int pass = 1;
        // Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4, every 4th
        // from 2, then every 2nd from 1. Example: with 10 rows the order is 0, 8, 4, 2, 6, 1, 3,
        // 5, 7, 9.
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < frameHeight; i++) {
            int line = i;
            // 如果GIF是隔行扫描排列的就重新定位到另一条扫描线
            if (interlaced) {
                if (iline >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                            break;
                        default:
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }
            // Frame rows are offset into the screen, and rows that fall below it are dropped.
            line += frameY;
            if (line < logicalHeight) {
                int k = line * logicalWidth;
                int dx = k + frameX; // start of image in dest
                int dlim = dx + frameWidth; // end of dest line
                // Clips the frame row at the right edge of the screen.
                if ((k + logicalWidth) < dlim) {
                    dlim = k + logicalWidth; // past dest edge
                }
                int sx = i * frameWidth; // start of line in source
                while (dx < dlim) {
                    // 用现在调色板的色彩映象传送象素
                    int index = ((int) mainPixels[sx++]) & 0xff;
                    int c = activeColorTable[index];
                    // A zero color, from the zeroed transparent entry or an unset table slot,
                    // leaves the pixel underneath in place.
                    if (c != 0) {
                        dest[dx] = c;
                    }
                    dx++;
                }
            }
        }
        // The composited pixels become the frame bitmap in ARGB_4444, which uses half the memory
        // of ARGB_8888 at a lower color depth.
        currentFrame = Bitmap.createBitmap(dest, logicalWidth, logicalHeight, Bitmap.Config.ARGB_4444);
    }

    /**
     * Pairs a decoded full-screen bitmap with its delay in milliseconds.
     */
    private static class GifFrame {

        /**
         * delay in milliseconds
         */
        public int delay;
        /**
         * frame image
         */
        public Bitmap bitmap;


        public GifFrame(Bitmap im, int del) {
            bitmap = im;
            delay = del;
        }

    }
}
