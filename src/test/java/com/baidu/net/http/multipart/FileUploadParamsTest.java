/*
 * Checks that FileUploadParams sends a multipart body once a file is added and a URL-encoded form
 * when no file is present. It also checks that its flat parameter string stands in a placeholder
 * for each file.
 */
package com.baidu.net.http.multipart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class FileUploadParamsTest {

    @Test
    public void filesMakeAMultipartBodyWithEveryParameter() throws Exception {
        FileUploadParams params = new FileUploadParams();
        params.put("uid", "p1");
        params.add("tag", "a");
        // An empty value is kept in the parameter string but left out of the multipart body, so
        // "tag" appears only once as a part name there.
        params.add("tag", "");
        params.addFile("pic", new ByteArrayInputStream("JPEG".getBytes(StandardCharsets.UTF_8)), null, "image/jpeg");
        // A file with an empty name shows up in neither the parameter string nor the part asserted
        // on below.
        params.addFile("", new ByteArrayInputStream(new byte[1]), "x", null);

        HttpEntity entity = params.getEntity();
        String type = entity.getContentType().getValue();
        assertTrue(type, type.startsWith("multipart/form-data; boundary="));
        // The boundary is everything after the first '=' in the content type, and the closing
        // delimiter must be built from it.
        String boundary = type.substring(type.indexOf('=') + 1);
        String body = EntityUtils.toString(entity, "UTF-8");
        assertTrue(body.contains("name=\"uid\"\r\n\r\np1\r\n"));
        assertEquals(1, body.split("name=\"tag\"").length - 1);
        // A null file name is written as "nofilename", and the given content type heads the part.
        assertTrue(body.contains("name=\"pic\"; filename=\"nofilename\"\r\nContent-Type: image/jpeg\r\n\r\nJPEG\r\n"));
        assertTrue(body.endsWith("--" + boundary + "--\r\n"));
        assertEquals("uid=p1&tag=a&tag=&pic=FILE", params.getParamsString().toString());
    }

    @Test
    public void withoutFilesTheParametersGoAsAForm() throws Exception {
        FileUploadParams params = new FileUploadParams();
        params.put("uid", "p 1");
        assertTrue(params.getEntity() instanceof UrlEncodedFormEntity);
        // A space in a form value is encoded as "+", as in the application/x-www-form-urlencoded
        // format.
        assertEquals("uid=p+1", EntityUtils.toString(params.getEntity()));
    }
}
