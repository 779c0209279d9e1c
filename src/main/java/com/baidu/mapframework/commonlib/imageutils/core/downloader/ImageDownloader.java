package com.baidu.mapframework.commonlib.imageutils.core.downloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * Opens the stream of an image from the network.
 */
public abstract class ImageDownloader {

    protected abstract InputStream getStreamFromNetwork(URI imageUri) throws IOException;
}
