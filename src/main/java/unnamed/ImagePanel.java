package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.border.SoftBevelBorder;

/**
 * A component that shows the image scaled to fit the available area of the container.
 */
public final class ImagePanel extends JPanel {
    private byte[] imageBytes;
    private BufferedImage image;

    /**
     * Creates a new ImagePanel.
     */
    public ImagePanel() {
        setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
    }

    /**
     * Paints the image in the available area of this component.
     */
    @Override
    public final void paint(Graphics g) {
        super.paint(g);
        if (image != null) {
            Graphics2D g2 = (Graphics2D) g;
            // Subtracting 10 pixels leaves a 5-pixel margin on each side. The smaller factor is
            // then used for both axes to keep the aspect ratio.
            double scaleX = (double) (getWidth() - 10) / image.getWidth();
            double scaleY = (double) (getHeight() - 10) / image.getHeight();
            AffineTransform transform = new AffineTransform();
            
            scaleX = Math.min(scaleX, scaleY);
            // The translate comes before the scale so the centring offsets stay in component
            // pixels.
            transform.translate((getWidth() - scaleX * image.getWidth()) / 2, (getHeight() - scaleX * image.getHeight()) / 2);
            transform.scale(scaleX, scaleX);
            g2.drawRenderedImage(image, transform);
        }
    }

    /**
     * Loads the image from the given file.
     * 
     * @return true if the image was successfully loaded
     */
    final boolean loadFile(File file) {
        try (InputStream inputStream = new FileInputStream(file)) {
            // The whole file is read with a single read call. If that call returns fewer bytes
            // than the file length, loading fails and the previous image stays.
            byte[] bytes = new byte[(int) file.length()];
            if (inputStream.read(bytes) == bytes.length) {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                // ImageIO returns null for an unrecognised format. The previous image and bytes
                // are kept in that case.
                if (image == null) {
                    return false;
                }
                // The original file bytes are kept as they are, not re-encoded.
                this.imageBytes = bytes;
                this.image = image;
                repaint();
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Loads the image from the given bytes, or unloads if the bytes is null.
     */
    final void setImageBytes(byte[] bytes) {
        // Both fields are cleared first, so a null argument or a throwing decode leaves the panel
        // empty.
        image = null;
        imageBytes = null;
        
        if (bytes != null) {
            try {
                image = ImageIO.read(new ByteArrayInputStream(bytes));
                imageBytes = bytes;
            } catch (Exception e) {
            }
        }
        repaint();
    }
    
    final byte[] getImageBytes() {
        return imageBytes;
    }
}
