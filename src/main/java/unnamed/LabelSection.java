package unnamed;

import java.io.IOException;

/**
 * A page that also carries its label specification and label orientation.
 * 
 */
public final class LabelSection extends Page {
    LabelSpec spec;
    int orientation;

    LabelSection() {
        // A 1x1 placeholder spec keeps spec non-null before any readFrom call.
        this.configure(new LabelSpec("", "", 1, 1, 0, 1, 1, 1, 1, 0, 0, 0, 0), 1);
    }

    /**
     * Sets the given label orientation and specs. Also updates the page width and height accordingly.
     */
    final void configure(LabelSpec labelSize, int labelOrientation) {
        // Orientation 1 uses the label width as the page width. Any other value swaps width and
        // height.
        if (labelOrientation == 1) {
            this.setPageSize(labelSize.width, labelSize.height);
        } else {
            this.setPageSize(labelSize.height, labelSize.width);
        }
        this.cornerRadius = labelSize.cornerRadius;
        this.spec = labelSize;
        this.orientation = labelOrientation;
    }
    
    /**
     * Reads data in the old Document format.
     */
    final void readLegacy(CompactDataInput in, float schemaVersion) throws IOException {
        spec.readFrom(in, schemaVersion);
        // Versions before 4 store no orientation; they default to portrait (1).
        orientation = schemaVersion >= 4 ? in.readInt() : 1;
        super.readFrom(in, schemaVersion);
    }
    
    @Override
    public final void readFrom(CompactDataInput in) throws IOException {
        // Float.MAX_VALUE makes the spec read the newest format.
        spec.readFrom(in, Float.MAX_VALUE);
        // spec and orientation are assigned directly, without calling configure.
        orientation = in.readInt();
        super.readFrom(in);
    }
    
    @Override
    public final void writeTo(CompactDataOutput out) throws IOException {
        // The write order must match readFrom: spec fields, orientation, then the page data.
        out.writeUtf16String(spec.standard);
        out.writeUtf16String(spec.name);
        out.writeDouble(spec.width);
        out.writeDouble(spec.height);
        out.writeDouble(spec.cornerRadius);
        out.writeVarInt(spec.columns);
        out.writeVarInt(spec.rows);
        out.writeDouble(spec.pageWidth);
        out.writeDouble(spec.pageHeight);
        out.writeDouble(spec.marginLeft);
        out.writeDouble(spec.marginRight);
        out.writeDouble(spec.marginTop);
        out.writeDouble(spec.marginBottom);
        out.writeInt(orientation);
        super.writeTo(out);
    }
}
