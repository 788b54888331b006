/*
 * Provides the application's file and window services around the shared static state in GoSim: an
 * options dialog, two ways to pick a .gsm file, saving and loading the workspace with Java
 * serialization, clearing it, info and console windows, and a pwd lookup. Each dialog method
 * builds a shell and wires listeners that write into this object's temp fields or straight into
 * GoSim. It then spins its own readAndDispatch loop until the shell is disposed, so each call
 * blocks until its window closes. Both pickers end in save_as or open. Open calls delete_all and
 * then set_transients, and save_as and open must agree on the order of the five-element list they
 * exchange.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

// System file functions
public class Program {	

	/**
	 * Display and parent shell come from the constructor; every dialog here uses them for its
	 * event loop and as its modal parent.
	 */
	Display display;
	Shell shell;
	
	/**
	 * Pending option values, seeded from GoSim when this object is built; the Modify listeners in
	 * options overwrite them, and only the Ok button copies them back into GoSim.
	 */
	String sample_time_temp = GoSim.sample_time;
	String stop_time_temp = GoSim.stop_time;
	
	/**
	 * Chosen file name and directory; the _temp fields follow the widgets in save_as_open_GUI1 and
	 * are copied into these only when its OK button fires.
	 */
	String file_name = "";
	String file_name_temp = "*.gsm";
	String file_path = "";
	String file_path_temp = "";
	/**
	 * Save As needs both flags true before its button is enabled: file_path_OK tracks a writable
	 * directory selected in the tree, and file_name_OK tracks a name of at least five characters
	 * ending in .gsm.
	 */
	boolean file_path_OK = false;
	boolean file_name_OK = false;
	
	Shell info_shell;        // info text window
	/**
	 * Both set by the two show_ methods; console_text stays a field so the console's text widget
	 * is reachable after show_console_window builds it.
	 */
	Shell console_shell;
	Text console_text;
	
	// object constructor
	public Program(Display d, Shell s) {
		display = d;
		shell = s;
	}
	
	// options
	public void options() {
		// open a new shell
	    final Shell options_shell = new Shell(shell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
	    // Application-modal child of the main shell with two equal columns, so the widgets below
	    // fill in pairs: the two color buttons, the two check boxes, each label with its text
	    // field, then Ok and Cancel.
	    GridLayout grid_layout = new GridLayout();
	    options_shell.setLayout(grid_layout);
	    grid_layout.numColumns = 2;
	    grid_layout.makeColumnsEqualWidth = true;
	    
	    // One font is shared by every widget in the dialog; it is disposed only after the loop
	    // below ends, when the widgets using it are already gone.
	    final Font font = new Font(display, new FontData("Arial", 16, SWT.NORMAL));
		
	    final Button button_default_color = new Button(options_shell, SWT.PUSH);
		button_default_color.setFont(font);
		button_default_color.setText("Default background color");
		GridData button_grid_data = new GridData();
		button_grid_data.verticalAlignment = GridData.FILL;
		button_grid_data.horizontalAlignment = GridData.FILL;
		button_grid_data.grabExcessHorizontalSpace = true;
		button_default_color.setLayoutData(button_grid_data);
		
	    final Button button_color = new Button(options_shell, SWT.PUSH);
		button_color.setFont(font);
		button_color.setText("Choose background color");
		button_color.setLayoutData(button_grid_data);
		
		final Button button_while_loop = new Button(options_shell, SWT.CHECK);
		button_while_loop.setFont(font);
		button_while_loop.setText("While loop (slow, allows inf)");
		// Check boxes start from the current GoSim flags; changes reach GoSim only through Ok.
		button_while_loop.setSelection(GoSim.while_flag);
		
		final Button button_real_time_loop = new Button(options_shell, SWT.CHECK);
		button_real_time_loop.setFont(font);
		button_real_time_loop.setText("Real time");
		button_real_time_loop.setSelection(GoSim.real_time_flag);
		
		Label label = new Label(options_shell, SWT.NONE);
	    label.setFont(font);
	    label.setText("Sample time, seconds, ex. 0.1");
	    
		final Text sample_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		sample_text.setFocus();
		sample_text.setFont(font);
		// This setText runs before the Modify listener is attached below, so it does not fire into
		// sample_time_temp.
		sample_text.setText(GoSim.sample_time);
		sample_text.setBackground(display.getSystemColor(SWT.COLOR_GRAY));
	    GridData text_grid_data = new GridData();
	    text_grid_data.verticalAlignment = GridData.FILL;
	    text_grid_data.horizontalAlignment = GridData.FILL;
	    text_grid_data.grabExcessHorizontalSpace = true;
	    text_grid_data.heightHint = 30;
	    text_grid_data.widthHint = 100;
	    sample_text.setLayoutData(text_grid_data);
	    
	    Label stop_label = new Label(options_shell, SWT.NONE);
	    stop_label.setFont(font);
	    stop_label.setText("Stop time, seconds, ex. 10.1");
	    
		final Text stop_text = new Text(options_shell, SWT.SINGLE | SWT.BORDER);
		stop_text.setFont(font);
		stop_text.setText(GoSim.stop_time);
		stop_text.setBackground(display.getSystemColor(SWT.COLOR_GRAY));
	    // stop_text reuses the GridData object of sample_text, so it gets the same 30 by 100 size
	    // hints.
	    text_grid_data.verticalAlignment = GridData.FILL;
	    text_grid_data.horizontalAlignment = GridData.FILL;
	    stop_text.setLayoutData(text_grid_data);
	    
		Button buttonOK = new Button(options_shell, SWT.PUSH);
		buttonOK.setFont(font);
		buttonOK.setText("Ok");
		GridData buttonOK_grid_data = new GridData();
		buttonOK_grid_data.verticalAlignment = GridData.FILL;
		buttonOK_grid_data.horizontalAlignment = GridData.FILL;
		buttonOK_grid_data.grabExcessHorizontalSpace = true;
		buttonOK.setLayoutData(buttonOK_grid_data);
		
		Button buttonCancel = new Button(options_shell, SWT.PUSH);
		buttonCancel.setFont(font);
		buttonCancel.setText("Cancel");
		buttonCancel.setLayoutData(buttonOK_grid_data);
		
		// set sample time
		sample_text.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				// Text is stored as typed with no number check; GoSim receives the raw string on
				// Ok.
				sample_time_temp = sample_text.getText();
			}
		});
		
		// set stop time
		stop_text.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				stop_time_temp = stop_text.getText();
			}
		});
		
		// default background color
		button_default_color.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{	 
				// Disposing the dialog first ends its loop; edited times and check boxes are
				// dropped here because only Ok applies them. A null rgb is what this button uses
				// for the default background, followed by a redraw of every canvas.
				options_shell.dispose();		
				GoSim.rgb = null;
				GoSim.update_all_canvases();
			}
		});
		
		// choose background color
		button_color.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{	 
				// The options dialog is closed before the color dialog opens; ColorDialog.open
				// returns null on cancel, which leaves GoSim.rgb as it was.
				options_shell.dispose();
				// color change
				final ColorDialog cd = new ColorDialog(shell);
				cd.setText("Choose Background Color");
				cd.setRGB(new RGB(255, 255, 255));
				final RGB newColor = cd.open();
				if (newColor != null) {
					GoSim.rgb = newColor;
					GoSim.update_all_canvases();
				}
			}
		});
		
		// OK
		buttonOK.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				// Ok is the only path that writes the four option values back into GoSim.
				GoSim.sample_time = sample_time_temp;
				GoSim.stop_time = stop_time_temp;
				GoSim.while_flag = button_while_loop.getSelection();
				GoSim.real_time_flag = button_real_time_loop.getSelection();
				options_shell.dispose();
			}
		});
		
		// cancel
		buttonCancel.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				options_shell.dispose();
			}
		});
	
		// open the shell
		options_shell.setText("GoSim Options");
		options_shell.pack();
		options_shell.open();

		// loop
		while (!options_shell.isDisposed()) {
			// Nested event loop: options returns only once a button or the window frame disposes
			// the shell.
			if (!display.readAndDispatch())
				display.sleep();
		}
		font.dispose();
	}
	
	// methods for save as and open for GoSim files
	public void save_as_open_GUI(final boolean save_as) {
		// Uses the platform FileDialog; the *.m and *.* filters let other files be shown, but only
		// a chosen path ending in .gsm is passed on, and anything else prints a message to
		// GoSim.text.
		if (save_as) {
			FileDialog fd = new FileDialog(shell, SWT.SAVE);
	        fd.setText("Save As");
	        String[] filterExt = { "*.gsm", "*.m", "*.*" };
	        fd.setFilterExtensions(filterExt);
	        // With overwrite on, the save dialog asks the user before replacing an existing file.
	        fd.setOverwrite(true);
	        // A null result means the dialog was cancelled, and nothing happens.
	        String selected = fd.open();
	        if (selected != null) {
	        	// Five characters at least, so a name precedes the suffix: "a.gsm" passes, while
	        	// ".gsm" alone falls to the else branch.
	        	if (selected.length() >= 5) {
		        	if (selected.substring(selected.length() - 4).equals(".gsm")) {
		        		save_as(selected);
		        	}
		        	else {
		        		GoSim.text.append("\nOnly files ending with .gsm can be saved.");
		        	}
	        	}
	        	else {
	        		GoSim.text.append("\nOnly files ending with .gsm can be saved.");
	        	}
	        }
		}
		else {
			FileDialog fd = new FileDialog(shell, SWT.OPEN);
	        fd.setText("Open");
	        String[] filterExt = { "*.gsm", "*.m", "*.*" };
	        fd.setFilterExtensions(filterExt);
	        String selected = fd.open();
	        if (selected != null) {
	        	if (selected.length() >= 5) {
		        	if (selected.substring(selected.length() - 4).equals(".gsm")) {
		        		// open replaces the current workspace without a prompt.
		        		open(selected);
		        	}
		        	else {
		        		GoSim.text.append("\nOnly files ending with .gsm can be opened.");
		        	}
	        	}
	        	else {
	        		GoSim.text.append("\nOnly files ending with .gsm can be opened.");
	        	}
	        }
		}
	}
	
	// this is a custom version of the FileDialog for save as and open functions
	public void save_as_open_GUI1(final boolean save_as) {
	    // Does the same job as save_as_open_GUI with a tree browser built here; the two equal
	    // columns hold the tree beside the help text, then each label beside its field, then the
	    // two buttons.
	    final Shell saopen_shell = new Shell(shell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
	    GridLayout grid_layout = new GridLayout();
	    saopen_shell.setLayout(grid_layout);
	    grid_layout.numColumns = 2;
	    grid_layout.makeColumnsEqualWidth = true;
	    
		final Tree tree = new Tree(saopen_shell, SWT.V_SCROLL | SWT.H_SCROLL);
		GridData tree_grid_data = new GridData();
	    tree_grid_data.verticalAlignment = GridData.FILL;
	    tree_grid_data.grabExcessVerticalSpace = true;
		tree_grid_data.horizontalAlignment = GridData.FILL;
		tree_grid_data.grabExcessHorizontalSpace = true;
		tree_grid_data.heightHint = 300;
		tree_grid_data.widthHint = 300;
		tree.setLayoutData(tree_grid_data);
		tree.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
	    
		final Font font = new Font(display, new FontData("Arial", 16, SWT.NORMAL));
		tree.setFont(font);
	    // File.listRoots gives the filesystem roots, for example just "/" on Linux.
	    File[] roots = File.listRoots();

	    for (int i = 0; i < roots.length; i++) {
	      TreeItem root = new TreeItem(tree, SWT.NONE);
	      root.setText(roots[i].toString());
	      root.setData(roots[i]);
	      // An empty placeholder child with no data makes each root show an expand arrow; the
	      // Expand listener swaps it for real entries on first expansion.
	      new TreeItem(root, SWT.NONE); 
	    }
	    
	    Text text = new Text(saopen_shell, SWT.WRAP | SWT.MULTI | SWT.READ_ONLY);
	    if (save_as) {
	    	text.setText("Please mark the directory where you want to save the file and choose file name. File name must be *.gsm and note that if you choose the same file name as an exisiting file and with the same path the existing file will be overwritten without warning.\n\nYou can only save as, save and open gsm-files with GoSim, for operations like rename, delete etc. please use a file browser.");
	    }
	    else {
	    	text.setText("Please choose the file you want to open.\n\nNote that any unsaved work in the current GoSim workspace will be deleted without warning.\n\nYou can only save as, save and open gsm-files with GoSim, for operations like rename, delete etc. please use a file browser.");
	    }
	    text.setFont(font);
	    text.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
	    GridData text_grid_data = new GridData();
	    text_grid_data.verticalAlignment = GridData.FILL;
	    text_grid_data.horizontalAlignment = GridData.FILL;
	    text_grid_data.grabExcessHorizontalSpace = true;
	    text_grid_data.heightHint = 300;
	    text.setLayoutData(text_grid_data);
	    
	    Label label1 = new Label(saopen_shell, SWT.NONE);
	    label1.setFont(font);
	    if (save_as) {
	    	label1.setText("Chosen path:");
	    }
	    else {
	    	label1.setText("Chosen file:");
	    }
	    
	    final Text chosen_path_text = new Text(saopen_shell, SWT.READ_ONLY | SWT.BORDER | SWT.SINGLE);
	    chosen_path_text.setFont(font);
	    chosen_path_text.setText("");
	    chosen_path_text.setBackground(display.getSystemColor(SWT.COLOR_GRAY));
	    GridData text_grid_data2 = new GridData();
	    text_grid_data2.horizontalAlignment = GridData.FILL;
	    chosen_path_text.setLayoutData(text_grid_data2);
	    
		Label label = new Label(saopen_shell, SWT.NONE);
	    label.setFont(font);
	    label.setText("File name:");
	    
		final Text save_as_open_text = new Text(saopen_shell, SWT.SINGLE | SWT.BORDER);
		if (!save_as)
		{
			// In open mode the name field is disabled, and the chosen file comes from the tree
			// alone.
			save_as_open_text.setEnabled(false);
		}
		save_as_open_text.setFont(font);
		save_as_open_text.setText("*.gsm");
		save_as_open_text.setBackground(display.getSystemColor(SWT.COLOR_GRAY));
	    GridData text_grid_data1 = new GridData();
	    text_grid_data1.horizontalAlignment = GridData.FILL;
	    save_as_open_text.setLayoutData(text_grid_data1);
	    
		final Button buttonOK = new Button(saopen_shell, SWT.PUSH);
		buttonOK.setFont(font);
		// OK starts disabled; the tree and name listeners enable it once their checks pass.
		buttonOK.setEnabled(false);
		if (save_as) {
			buttonOK.setText("Save As");
		}
		else {
			buttonOK.setText("Open");
		}
		GridData buttonOK_grid_data = new GridData();
		buttonOK_grid_data.verticalAlignment = GridData.FILL;
		buttonOK_grid_data.horizontalAlignment = GridData.FILL;
		buttonOK.setLayoutData(buttonOK_grid_data);
		
		Button buttonCancel = new Button(saopen_shell, SWT.PUSH);
		buttonCancel.setFont(font);
		buttonCancel.setText("Cancel");
		buttonCancel.setLayoutData(buttonOK_grid_data);
			
		tree.addListener(SWT.Expand, new Listener() {
		      public void handleEvent(Event event) {
		        final TreeItem root = (TreeItem) event.item;
		        TreeItem[] items = root.getItems();
		        for (int i = 0; i < items.length; i++) {
		          // A child that carries data means the item was filled earlier, so nothing is
		          // redone; otherwise the data-less placeholder is disposed before listing.
		          if (items[i].getData() != null)
		            return;
		          items[i].dispose();
		        }
		        File file = (File) root.getData();
		        File[] files = file.listFiles();
		        // listFiles returns null when the directory can't be listed; the item then keeps
		        // no children, since its placeholder is already gone.
		        if (files == null)
		          return;
		        for (int i = 0; i < files.length; i++) {
		        	String str = files[i].getName();
		        	// Only regular files whose names end in .gsm are shown.
		        	if (str.length() >= 4 && files[i].isFile() && str.substring(str.length() - 4).equals(".gsm")) {
				      TreeItem item = new TreeItem(root, SWT.NONE);
				      item.setText(files[i].getName());
				      item.setData(files[i]);
				    }
		            // Directories are always added, each with its own placeholder, so the tree
		            // loads one level per expansion.
		            if (files[i].isDirectory()) {
		              TreeItem item = new TreeItem(root, SWT.NONE);
		              item.setText(files[i].getName());
		              item.setData(files[i]);
		              new TreeItem(item, SWT.NONE);
		            }
		        }
		      }
		});
		
		// tree item selected
		tree.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
		        TreeItem item = (TreeItem)e.item;
		        if (item == null) 
		          return;
		        File root = (File) item.getData();
		        chosen_path_text.setText(root.getAbsolutePath());
		        // The path is recorded for any selected item, directory or file; the mode then
		        // decides whether OK is enabled.
		        file_path_temp = root.getAbsolutePath();
		        
		        if (save_as) {
		        	// In save mode a writable directory sets file_path_OK, and OK is enabled only
		        	// if the name check already passed; picking a file or a read-only directory
		        	// disables it.
		        	if (root.isDirectory() && root.canWrite()) {
		        		file_path_OK = true;
		        		if (file_name_OK) {
		        			buttonOK.setEnabled(true);
		        		}
		        	}
		        	else {
		        		buttonOK.setEnabled(false);
		        		file_path_OK = false;
		        	}
		        }
		        if (!save_as) {
		        	// In open mode a readable regular file is enough to enable OK.
		        	if (root.isFile() && root.canRead()) {
		        		buttonOK.setEnabled(true);
		        	}
		        	else {
		        		buttonOK.setEnabled(false);
		        	}
		        }
		   }
		});
		
		// file extension is checked so that it is correct .gsm
		save_as_open_text.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				// Runs on each edit; for example "m.gsm" (5 characters) sets file_name_OK, while
				// "gsm" or "model.txt" clears it and disables OK.
				file_name_temp = save_as_open_text.getText();
				if (file_name_temp.length() >= 5) {
					if (file_name_temp.substring(file_name_temp.length() - 4).equals(".gsm")) {
						file_name_OK = true;
						if (file_path_OK) {
							buttonOK.setEnabled(true);
						}
					}
					else {
						buttonOK.setEnabled(false);
						file_name_OK = false;
					}
				}
				else {
					buttonOK.setEnabled(false);
					file_name_OK = false;
				}
			}
		});
		
		// OK
		buttonOK.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				file_name = file_name_temp;
				file_path = file_path_temp;
				if (save_as) {
					// Directory and name are joined with '/', so "/home/user" and "model.gsm" give
					// "/home/user/model.gsm"; in open mode file_path already names the selected
					// file.
					save_as(file_path + '/' + file_name);
				}
				else {
					open(file_path);
				}
				// close GUI
				saopen_shell.dispose();
			}
		});
		
		// cancel
		buttonCancel.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				// Cancel resets the pending name text only; the two OK flags keep their values.
				file_name_temp = "*.gsm";
				saopen_shell.dispose();
			}
		});
	
		if (save_as) {
			saopen_shell.setText("Save As");
		}
		else {
			saopen_shell.setText("Open File");
		}
	    // Fixed 700 by 500 size; the grid hints above divide this space.
	    saopen_shell.setSize(700, 500);
		saopen_shell.open();

		// loop
		while (!saopen_shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		font.dispose();
	}
	
	// save as func, file_path_name includes .gsm
	public void save_as(String file_path_name) {
		// remove all transient variables then save as and then at set transients again, or
		// set transients in open

		ObjectOutputStream oos = null;
		FileOutputStream fout = null;
		
		// list of the gsm-files data, must be in same order as in open func
		LinkedList save_list = new LinkedList();
		// Five entries at indices 0 to 4; open reads them back by the same indices, so adding or
		// reordering an entry here needs the matching change there.
		save_list.add(GoSim.box_list);
		save_list.add(GoSim.line_list);
		save_list.add(GoSim.invisible_line_list);
		save_list.add(GoSim.sub_systems_list);
		// A fresh Program_params object fills the last slot; open calls set_program_params on it
		// after loading.
		save_list.add(new Program_params());
		
		try {
			fout = new FileOutputStream(file_path_name);
			oos = new ObjectOutputStream(fout);
			// The whole list is written as one object graph, so everything reachable from these
			// lists must be serializable, or writeObject throws and the catch below reports it.
			oos.writeObject(save_list);
			
			// The title and GoSim.file_path_name change only after writeObject returns without
			// throwing.
			GoSim.text.append("\nSaved file: " + file_path_name);
			GoSim.file_path_name = file_path_name;
			GoSim.shell.setText("GoSim" + "   " + file_path_name);
		}
		catch (Exception e) {
			GoSim.text.append("\nFile create/write error: " + e);
		}

		try {		      	 
			if (oos != null) {
				// Closing the object stream also closes fout beneath it.
				oos.close();
			}
		}
		catch (IOException e) {
			GoSim.text.append("\nFile create/write error: " + e);
		}
	}
	
	// open func, file_path_name includes .gsm
	public void open(String file_path_name) {
		ObjectInputStream objectinputstream = null;
		FileInputStream streamIn = null;
		
		try {
			// readObject finishes before delete_all runs, so a missing or unreadable file leaves
			// the current workspace untouched and only prints the exception.
			streamIn = new FileInputStream(file_path_name);
			objectinputstream = new ObjectInputStream(streamIn);
			@SuppressWarnings("unchecked")
			LinkedList list_from_file = (LinkedList)objectinputstream.readObject();
			// delete all
			delete_all();
			
			// data from file
			GoSim.box_list = (LinkedList) list_from_file.get(0);
			// Each cast is by position and matches the order used in save_as.
			GoSim.line_list = (LinkedList) list_from_file.get(1);
			GoSim.invisible_line_list = (LinkedList) list_from_file.get(2);
			GoSim.sub_systems_list = (LinkedList) list_from_file.get(3);
			
			// dont open windows
			for (int i = 0; i < GoSim.sub_systems_list.size(); i++) {
				Box box = (Box)GoSim.sub_systems_list.get(i);
				Subsystem ss = (Subsystem)box.function_identity;
				if (ss.open_window) {
					ss.open_window = false;
				}
			}
			// Transients are set before the redraw, so the canvases draw objects already bound to
			// the current display, shell and canvas.
			set_transients();
			GoSim.update_all_canvases();
			((Program_params) list_from_file.get(4)).set_program_params();
						
			GoSim.text.append("\nOpened file: " + file_path_name);
			GoSim.file_path_name = file_path_name;
			GoSim.shell.setText("Gosim" + "   " + file_path_name);
		}
		catch (Exception e) {
			GoSim.text.append("\nFile open error: " + e);
		}

		try {		      	 
			// Closing the object stream closes streamIn too; streamIn is closed directly only when
			// the object stream was never built.
			if (objectinputstream != null) {
				objectinputstream.close();
			}
			else if (streamIn != null) {
				streamIn.close();
			}
		}
		catch (IOException e) {
			GoSim.text.append("\nFile open error: " + e);
		}
	}
	
	// set_transients for boxes, lines, subsystems and then their boxes & lines
	public void set_transients() {
		// boxes
		for (int i = 0; i < GoSim.box_list.size(); i++) {
			// Every loaded box and line, including those inside each subsystem's own lists, is
			// bound to the main GoSim display, shell and canvas.
			Box box = (Box)GoSim.box_list.get(i);
			box.set_transients(GoSim.display, GoSim.shell, GoSim.canvas);
		}
		// lines
		for (int i = 0; i < GoSim.line_list.size(); i++) {
			Linje li = (Linje)GoSim.line_list.get(i);
			li.set_transients(GoSim.display, GoSim.shell, GoSim.canvas);
		}
		// subsystems
		for (int i = 0; i < GoSim.sub_systems_list.size(); i++) {
			Box box = (Box)GoSim.sub_systems_list.get(i);
			Subsystem ss = (Subsystem)box.function_identity;
			
			// subsystem boxes
			for (int j = 0; j < ss.ss_box_list.size(); j++) {
				box = (Box)ss.ss_box_list.get(j);
				box.set_transients(GoSim.display, GoSim.shell, GoSim.canvas);
			}
			// subsystem lines
			for (int j = 0; j < ss.ss_line_list.size(); j++) {
				Linje li = (Linje)ss.ss_line_list.get(j);
				li.set_transients(GoSim.display, GoSim.shell, GoSim.canvas);
			}
		}
		// invisible lines
		for (int i = 0; i < GoSim.invisible_line_list.size(); i++) {
			Linje li = (Linje)GoSim.invisible_line_list.get(i);
			li.set_transients(GoSim.display, GoSim.shell, GoSim.canvas);
		}
	}
	
	// delete all, used by open and New
	public void delete_all() {
		// a mark left on a deleted line or block would be redrawn on a disposed subsystem canvas
		GoSim.unmark_all();
		// stop running simulation
		GoSim.run_end_gosim_stop();
		
		// boxes
		for (int i = 0; i < GoSim.box_list.size(); i--, i++) {
			// i-- then i++ leaves i at 0, so each pass removes the head of the list and the loop
			// ends when size reaches 0; three boxes take three passes. uppdatera_area is then
			// called on the removed box.
			Box box = (Box)GoSim.box_list.remove(i);
			box.uppdatera_area();
		}
		// lines
		for (int i = 0; i < GoSim.line_list.size(); i--, i++) {
			// Same head-removal loop as for boxes, calling uppdatera_alla_dellinjers_area on each
			// removed line.
			Linje li = (Linje)GoSim.line_list.remove(i);
			li.uppdatera_alla_dellinjers_area();
		}
		// close sub system shells
		for (int i = 0; i < GoSim.sub_systems_list.size(); i++) {
			// Open subsystem shells are disposed while the list still holds them; the clear below
			// drops those references.
			Box box = (Box)GoSim.sub_systems_list.get(i);
			Subsystem ss = (Subsystem)box.function_identity;
			
			if (ss.open_window) {
				ss.ss_shell.dispose();
				ss.open_window = false;
			}
		}
		GoSim.sub_systems_list.clear();		
		// Invisible lines are dropped with no per-line call, unlike line_list.
		GoSim.invisible_line_list.clear();
	}
	
	// shows a text with info on GoSim
	public void show_info_text() {
		// A top-level, non-modal shell; the loop below keeps this call running until the window
		// closes, while still dispatching events for every other window.
		info_shell = new Shell(display);
	    GridLayout grid_layout = new GridLayout();
	    info_shell.setLayout(grid_layout);
	    grid_layout.numColumns = 1;
	    grid_layout.makeColumnsEqualWidth = true;
	    
		Text text = new Text(info_shell, SWT.WRAP | SWT.MULTI
				| SWT.READ_ONLY | SWT.V_SCROLL);
	    Font font = new Font(display, new FontData("Arial", 16, SWT.NORMAL));
		text.setFont(font);
		text.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		text.setText("GoSim is a block diagram environment similar to Simulink. It is intuitive except a few features which will be explained here and some basic features will also be explained. I hope GoSim will be useful for you.\n\nGoSim is written in Java (SWT for GUI) and Matlab code. It only works in Linux for now but this can change with a few lines of code if there is any demand and there aren't any big problems.\n\nGoSim uses GNU Octave as a mathematical engine and has to be able to run it on your system, it must be installed for GoSim to function. GoSim also needs to be able to run basic terminal commands like pwd.\n\nGoSim will initially be released as closed source freeware but when I am out of ideas I will make it open source. There is no warranty for GoSim or anything done with it.\n\nIf you have algorithm skills and can implement a toolbox I am prepared to assist or completely do the java part so you can focus on doing Matlab functions.\n\nGoSim creates a script which is run by Octave.\n\nBasic features:\n\nLines can be manipulated and edges snap together, just click on a line and drag and you will notice.\n\nUnintuitive features:\n\nSubsystems:\nSubsystem creation will be explained with an example: click on subsystem in the library, click on the signal through block twice.\nConnect signal through A to signal through B. On A right click and choose 'set out lines invisible', now right click on B and choose 'send to subsystem'. The block is now in the subsystem with a connection. Signal through is made to organize this process but any block can be used. This procedure can be made from any work space to any work space. Unlimited number of subsystems can be made and they can be unlimited many times inside of each other. There are many limitations on how to connect signals to/from different work spaces and error messages will guide you.\n\nVery complicated block loops:\nGoSim automatically detects loops and creates a script but some complicated loops need you to mark the end of the loop. Right click on a block and choose 'set loop end', the line will turn white. In the script you can see how it changes and sets this variable to 0. This is only necessary when loops are connected in the middle of loops together or other strange scenarios but usually not. Remember that a loop is a loop so even if the loop doesn't start at the correct place as long as the order is correct it will work. Only use this if your loop is very complicated, GoSim handles cascaded loops and loops inside of eachother and after eachother without any problems.\n\nDouble click on a line to give it a name.\n\n");
	    GridData text_grid_data = new GridData();
	    text_grid_data.verticalAlignment = GridData.FILL;
	    text_grid_data.grabExcessVerticalSpace = true;
	    text_grid_data.horizontalAlignment = GridData.FILL;
	    text_grid_data.grabExcessHorizontalSpace = true;
	    text_grid_data.heightHint = 400;
	    text_grid_data.widthHint = 600;
	    text.setLayoutData(text_grid_data);
		
	    // SWT.Close fires when the window is closed from its frame, and this listener clears
	    // GoSim.info_window then.
	    info_shell.addListener(SWT.Close, new Listener() {
	      public void handleEvent(Event event) {
	    	  // dispose
	    	  GoSim.info_window = null;
	      }
	    });
	    
		info_shell.setText("GoSim Info");
		info_shell.pack();
		info_shell.open();

		// loop
		while (!info_shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// The font is disposed only once the shell and its text widget are gone.
		font.dispose();
	}
	
	// shows a console text window
	public void show_console_window() {
		console_shell = new Shell(display);
	    GridLayout grid_layout = new GridLayout();
	    console_shell.setLayout(grid_layout);
	    grid_layout.numColumns = 1;
	    grid_layout.makeColumnsEqualWidth = true;
	    
	    console_text = new Text(console_shell, SWT.WRAP | SWT.MULTI
				| SWT.READ_ONLY| SWT.V_SCROLL);
	    Font font = new Font(display, new FontData("Arial", 16, SWT.NORMAL));
	    console_text.setFont(font);
		console_text.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		// selectAll and getSelectionText copy the current contents of GoSim.text into the console,
		// and clearSelection removes the highlight that leaves in the main text.
		GoSim.text.selectAll();
		console_text.append(GoSim.text.getSelectionText());
		GoSim.text.clearSelection();
	    GridData text_grid_data = new GridData();
	    text_grid_data.verticalAlignment = GridData.FILL;
	    text_grid_data.grabExcessVerticalSpace = true;
	    text_grid_data.horizontalAlignment = GridData.FILL;
	    text_grid_data.grabExcessHorizontalSpace = true;
	    text_grid_data.heightHint = 600;
	    text_grid_data.widthHint = 800;
	    console_text.setLayoutData(text_grid_data);
		
	    // Clears GoSim.console_window when the console window is closed from its frame.
	    console_shell.addListener(SWT.Close, new Listener() {
	      public void handleEvent(Event event) {
	    	  // dispose
	    	  GoSim.console_window = null;
	      }
	    });
	    
		console_shell.setText("GoSim Console");
		console_shell.pack();
		console_shell.open();

		// loop
		while (!console_shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		font.dispose();
	}
	
	// finds the current working directory by running pwd
	public String find_path() {
	    // "empty" is returned when pwd prints nothing or an exception is thrown.
	    String path = "empty";
		try {
			// Runs the pwd command through the operating system, so it relies on a pwd program
			// being found; waitFor blocks until the process exits.
			Process process = Runtime.getRuntime().exec("pwd");
			process.waitFor();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader( process.getInputStream()));
			BufferedReader error_reader = new BufferedReader(new InputStreamReader( process.getErrorStream()));
			
		    String line;
		    
		    // The || short-circuits: stdout is read first and stderr only once stdout is
		    // exhausted, and path ends as the last line from either stream; output "/home/user"
		    // gives "/home/user".
		    while (((line = reader.readLine()) != null) || ((line = error_reader.readLine()) != null)) {
		    	
		    	path = line;
		    }
		    process.destroy();
		}
		catch (final Exception e) {
			System.out.println(e);
			// syncExec runs the append on the user-interface thread, as SWT requires for widget
			// access, and waits until it is done.
			Display.getDefault().syncExec(new Runnable() {
			    public void run() {
			    	GoSim.text.append("\nError finding path: " + e);
			     }
			});
		}
		return path;
	}
}
