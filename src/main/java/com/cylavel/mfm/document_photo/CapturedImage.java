/*
 * Holds the captured picture bytes until the writer decodes them and clears the reference.
 */
package com.cylavel.mfm.document_photo;

public class CapturedImage {

    private byte[] data;

    CapturedImage(byte[] data){
        this.data = data;
    }

    public byte[] getData(){
        return data;
    }

    public void clear(){
        this.data = null;
    }
}
