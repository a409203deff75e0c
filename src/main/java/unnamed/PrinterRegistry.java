package unnamed;

import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Lists available printers (in compatible form) and stores data on which of them are currently in use.
 */
public final class PrinterRegistry {

  /**
   * Looked up once when the class loads; refresh rebuilds entries from this same list and does not
   * pick up newly added printers.
   */
  private static final PrintService[] services = PrinterJob.lookupPrintServices();
  private static final PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();

  PrinterInfo[] printers;
  int defaultIndex;

  static PrinterRegistry instance = new PrinterRegistry();

  private PrinterRegistry() {
    this.refresh();
  }

  final void refresh() {
    int count = services.length;
    // Every entry is new, so stored resolutions, offsets and corrections are lost on refresh.
    printers = new PrinterInfo[count];
    if (count > 0) {
      defaultIndex = 0;  // stays 0 if the default printer is missing in the list
      for (int i = 0; i < count; i++) {
        printers[i] = new PrinterInfo(services[i]);
        if (services[i].equals(defaultService)) {  // if one of the available printers is marked as default (system-wide)
          this.defaultIndex = i;
        }
      }
    } else {
      // -1 means no printers; defaultPrinter then returns null.
      defaultIndex = -1;
    }
  }

  final PrinterInfo[] listPrinters() {
    // Only the array is copied; the entries are shared with the registry.
    return printers.clone();
  }

  final PrinterInfo defaultPrinter() {
    if (this.defaultIndex >= 0) {
      return printers[defaultIndex];
    } else {
      return null;
    }
  }

  final String encode() {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      final CompactDataOutput out = new CompactDataOutput(bytes);
      // A fixed header value and format version 1.0 precede the data.
      out.writeInt(1111904339);
      out.writeFloat(1.0f);
      out.writeVarInt(Math.max(this.defaultIndex, 0));  // -1 (no printers) would not read back
      out.writeVarInt(this.printers.length);
      for (PrinterInfo printer : this.printers) {
        // indexOf matches entries by this same name when restoring.
        out.writeUtf16String(printer.service.getName());  // printer name identifies the service
        out.writeVarInt(printer.resolutionX);
        out.writeVarInt(printer.resolutionY);
        out.writeDouble(printer.offsetX);
        out.writeDouble(printer.offsetY);
        out.writeDouble(printer.correctionX);
        out.writeDouble(printer.correctionY);
      }
      out.flush();
      return Base64.getEncoder().encodeToString(bytes.toByteArray());
    } catch (Exception e) {
      // Any failure yields null rather than partial data.
      return null;
    }
  }

  /** Restores what encode wrote onto the printers present now, matched by name; text that does not read leaves them as they are. */
  final void decode(String text) {
    try {
      CompactDataInput in = new CompactDataInput(new ByteArrayInputStream(Base64.getDecoder().decode(text)));
      if (in.readInt() != 1111904339 || in.readFloat() != 1.0f)
        return;
      int selected = in.readCount();
      for (int i = 0, count = in.readCount(); i < count; i++) {
        int index = indexOf(in.readUtf16String());
        PrinterInfo stored = new PrinterInfo(null);
        stored.resolutionX = in.readCount();
        stored.resolutionY = in.readCount();
        stored.offsetX = in.readDouble();
        stored.offsetY = in.readDouble();
        stored.correctionX = in.readDouble();
        stored.correctionY = in.readDouble();
        if (index >= 0) {
          printers[index].copyFrom(stored);
          if (i == selected)
            defaultIndex = index;
        }
      }
    } catch (Exception e) {
    }
  }

  /** Finds index of the printer taking its identifying string into account. */
  final int indexOf(String serviceName) {
    // Searching from the end means the last entry wins when names repeat.
    for (int i = this.printers.length - 1; i >= 0; i--) {
      if (this.printers[i].service.getName().equals(serviceName))
        return i;
    }
    return -1;  // not found
  }
}
