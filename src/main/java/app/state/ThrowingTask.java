/*
 * Single-method task whose work may throw IOException or XmlPullParserException.
 */
package app.state;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

interface ThrowingTask {

    void execute() throws IOException, XmlPullParserException;
}
