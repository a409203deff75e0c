package unnamed;

import com.google.zxing.WriterException;
import java.util.HashMap;

/** Encodes a text into a module matrix of one of the WriterFormat symbologies. */
public interface MatrixWriter {
	ModuleMatrix encode(String content, int format, HashMap hints) throws WriterException;
}
