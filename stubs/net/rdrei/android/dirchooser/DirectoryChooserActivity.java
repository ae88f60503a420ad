// Stand-in for the rdrei directory-chooser library's activity: a small working folder picker,
// its views built in code. Opens at external storage, lists sub-folders, can make a new one,
// and returns the chosen folder's absolute path in the "selected_dir" extra.
package net.rdrei.android.dirchooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DirectoryChooserActivity extends Activity {

    public static final String EXTRA_CONFIG = "config";
    public static final int RESULT_CODE_DIR_SELECTED = 1;
    private static final String EXTRA_SELECTED_DIR = "selected_dir";
    private static final String UP_ENTRY = "..";

    private DirectoryChooserConfig config;
    private File currentDir;
    private TextView pathView;
    private EditText newFolderName;
    private ArrayAdapter<String> adapter;
    /** Folder each list row leads to, in row order. */
    private final List<File> entryDirs = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (DirectoryChooserConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        pathView = new TextView(this);
        root.addView(pathView);

        Button select = new Button(this);
        select.setText("Select");
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCurrent();
            }
        });
        root.addView(select);

        Button newFolder = new Button(this);
        newFolder.setText("New folder");
        newFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeNewFolder();
            }
        });
        root.addView(newFolder);

        newFolderName = new EditText(this);
        newFolderName.setSingleLine(true);
        newFolderName.setText(config.getNewDirectoryName());
        newFolderName.setEnabled(config.isAllowNewDirectoryNameModification());
        root.addView(newFolderName);

        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0 && position < entryDirs.size()) {
                    showDir(entryDirs.get(position));
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(root);
        // Always opens at external storage, while the library's config can name a starting folder,
        // an option this stub's config does not have.
        showDir(Environment.getExternalStorageDirectory());
    }

    /** Shows dir: its path, an up entry when it has a parent, then its sub-folders by name. */
    private void showDir(File dir) {
        currentDir = dir;
        pathView.setText(dir.getAbsolutePath());

        List<File> subDirs = new ArrayList<File>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    subDirs.add(child);
                }
            }
        }
        Collections.sort(subDirs, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byName = a.getName().compareToIgnoreCase(b.getName());
                return byName != 0 ? byName : a.getName().compareTo(b.getName());
            }
        });

        entryDirs.clear();
        List<String> labels = new ArrayList<String>();
        File parent = dir.getAbsoluteFile().getParentFile();
        if (parent != null) {
            entryDirs.add(parent);
            labels.add(UP_ENTRY);
        }
        for (File subDir : subDirs) {
            entryDirs.add(subDir);
            labels.add(subDir.getName());
        }
        adapter.clear();
        adapter.addAll(labels);
        adapter.notifyDataSetChanged();
    }

    private void selectCurrent() {
        if (!currentDir.canWrite() && !config.isAllowReadOnlyDirectory()) {
            Toast.makeText(this, "This folder is not writable", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_SELECTED_DIR, currentDir.getAbsolutePath());
        setResult(RESULT_CODE_DIR_SELECTED, data);
        finish();
    }

    private void makeNewFolder() {
        String name = newFolderName.getText().toString().trim();
        if (name.isEmpty() || name.contains("/") || name.equals(".") || name.equals(UP_ENTRY)) {
            Toast.makeText(this, "Enter a folder name without \"/\"", Toast.LENGTH_SHORT).show();
            return;
        }
        File newDir = new File(currentDir, name);
        if (!newDir.isDirectory() && !newDir.mkdir()) {
            Toast.makeText(this, "Could not create the folder", Toast.LENGTH_SHORT).show();
            return;
        }
        showDir(newDir);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
