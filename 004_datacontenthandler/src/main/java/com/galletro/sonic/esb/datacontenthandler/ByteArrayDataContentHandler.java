package com.galletro.sonic.esb.datacontenthandler;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;

/**
 * A DataContentHandler to return the content of an object that implements
 * DataSource.
 *
 */
public class ByteArrayDataContentHandler implements DataContentHandler {
   /**
    * Return the content as the InputStream of the DataSource.
    */
   public Object getContent(DataSource ds) throws IOException {
      return ds.getInputStream();
   }
   
   /**
    * Return the Transfer Data as the InputStream of the DataSource,
    * regardless of the requested DataFlavor.
    */
   public Object getTransferData(DataFlavor df, DataSource ds)
   throws UnsupportedFlavorException, IOException {
      // The flavor is ignored, so UnsupportedFlavorException is never thrown here.
      return ds.getInputStream();
   }
   
   /**
    * Get the data flavors supported by this handler.
    */
   public DataFlavor[] getTransferDataFlavors() {
      // return the DataFlavor for which we can translate
      return new DataFlavor[] {
         new ActivationDataFlavor("application/octet-stream", "binary stream")
      };
   }
   
   /**
    * Writes the content data contained in the object to the specified
    * output stream.
    */
   public void writeTo(Object obj, String mimeType, OutputStream os)
   throws IOException {
      
      // A null object writes nothing and raises no error; mimeType is never consulted.
      if (obj == null) {
        return;
      }
      
      // Objects of any other type match no branch and write nothing.
      if(obj instanceof InputStream) {
        InputStream is =(InputStream)obj;
        /**
         * Read the input stream and convert to bytes.
         * Write the output to the  output stream.
         */
        byte[] buf = new byte[8192];
        try {
          int n = is.read(buf);
          // With a non-empty buffer, read returns -1 at end of stream and never 0, so this loop
          // stops only at end of stream.
          while (n > 0) {
            os.write(buf, 0, n);
            n = is.read(buf);
          }
        }
        finally {
          // The stream is closed even when a write fails, so the caller's InputStream is always
          // used up and closed after this call.
          is.close();
        }
      }
      
      // a ByteArrayOutputStream or a byte array is written directly
      if (obj instanceof ByteArrayOutputStream) {
          try {
            ((ByteArrayOutputStream)obj).writeTo(os);
          } finally {
            ((ByteArrayOutputStream)obj).close();
          }
      } else if (obj instanceof byte[]) {
            os.write((byte[])obj);
      }
   }
}
