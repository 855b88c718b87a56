/*
 * Declares the contract for a sample entry that is both a box and a container of child boxes. It
 * redeclares the inherited box and container methods with raw List types, and adds accessors for a
 * data reference index and the offset, replacement of the child list through setBoxes, and writing
 * through writeContainer alongside getBox.
 */
package com.coremedia.iso.boxes.sampleentry;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.List;

public interface SampleEntry extends Box, Container {

    @Override
    List getBoxes();

    @Override
    List getBoxes(Class clazz);

    @Override
    List getBoxes(Class clazz, boolean recursive);

    @Override
    void getBox(WritableByteChannel writableByteChannel) throws IOException;

    int getDataReferenceIndex();

    void setDataReferenceIndex(int dataReferenceIndex);

    @Override
    Container getParent();

    long getOffset();

    @Override
    void parse(com.googlecode.mp4parser.DataSource dataSource, ByteBuffer header, long contentSize, parser.BoxParser boxParser) throws IOException;

    @Override
    ByteBuffer getByteBuffer(long start, long size);

    void writeContainer(WritableByteChannel writableByteChannel) throws IOException;

    @Override
    void setParent(Container parent);

    @Override
    String getType();

    void setBoxes(List boxes);

    @Override
    long getSize();
}
