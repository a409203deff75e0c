package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File chooser of the dialogs: a SizeRememberingFileChooser started in the given folder,
 * offering the filters that are added, the first one selected.
 */
final class FileChooser {
	private final SizeRememberingFileChooser chooser;

	FileChooser(String directory) {
		chooser = new SizeRememberingFileChooser(directory != null ? new File(directory) : null);
		chooser.setAcceptAllFileFilterUsed(false);
	}

	void setDefaultFileName(String name) {
		chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), name));
	}

	void addFilter(String description, String... extensions) {
		FileNameExtensionFilter filter = new FileNameExtensionFilter(description, extensions);
		chooser.addChoosableFileFilter(filter);
		if (chooser.getChoosableFileFilters().length == 1)
			chooser.setFileFilter(filter);
	}

	void addAcceptAllFileFilter() {
		chooser.addChoosableFileFilter(chooser.getAcceptAllFileFilter());
	}

	boolean showOpenDialog(Component parent) {
		return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION;
	}

	File getSelectedFile() {
		return chooser.getSelectedFile();
	}

	/**
	 * The selected file, with the extension added when asked and when its name lacks it.
	 */
	File getSelectedFile(boolean addExtension, String extension) {
		File file = chooser.getSelectedFile();
		if (addExtension && !file.getName().toLowerCase().endsWith("." + extension))
			file = new File(file.getPath() + "." + extension);
		return file;
	}
}
