/*
 * An unchecked exception that carries another throwable as its cause.
 */
package com.fentario.photoblendereditor.picture;

public class PictureException extends RuntimeException {
    public PictureException(Throwable cause) {
        super(cause);
    }

}
