/*
 * A JFace wizard page that collects release settings and one release row per file. createControl
 * reads a Config, builds a settings group (release directory, name, commit and explorer check
 * boxes, help labels) and a five-column table with one row per entry in files, each row carrying
 * read-only combo editors in columns 0, 2, 3 and 4. Combo selections are copied into the row's
 * cell text, and getReleaseData reads only that text, so the two must stay in step. getConfig
 * writes the widget values back into the Config read at creation, and both getters need
 * createControl to have run first, because it creates every widget they read.
 */
package brivotra.wizard;

import brivotra.release.Config;
import brivotra.release.ReleaseData;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class ReleaseWizardPage extends WizardPage {

    public static final String MESSAGE_LOCAL_RELEASE_ROOT_DIRECTORY = "릴리즈 디렉터리";

    public static final String MESSAGE_NAME = "이름";

    private Table fileTable;

    /**
     * File paths given to the constructor, one table row per element; createControl loops over it,
     * so it must be non-null by then.
     */
    private String[] files = null;

    private Text localReleaseDirectoryText;

    private Text nameText;

    /**
     * Created and read at the start of createControl, before any composite reads defaults from it;
     * getConfig updates and returns this same instance.
     */
    private Config config;

    private Button commitButton;

    private Button openExplorerButton;

    public ReleaseWizardPage(String[] files) {
        super("Release information");
        setTitle("Release");
        setDescription("릴리즈 유형, 분류, 위치, 요청사유를 선택하세요.");
        // The page is marked complete up front and nothing in this class changes that, so no field
        // is checked before the wizard can finish.
        setPageComplete(true);
        this.files = files;
    }

    /**
     * 컬럼에 ComboBox 인스턴스를 붙입니다.
     * 
     * @param selectedIndex : 선택될 기본 index
     */
    public void createTableEditor(final Table table,
            final TableItem item,
            final int column,
            String[] value,
            int selectedIndex) {

        // The editor and combo are built on the fileTable field, while the listener below walks
        // the table parameter; createControl passes fileTable for both.
        TableEditor editor = new TableEditor(fileTable);
        final CCombo combo = new CCombo(fileTable, SWT.NONE);
        // The combo is stored on its row under the column number as a string key, e.g. "3", so
        // selectAllItem and the column-0 listener can find every row's combo for that column.
        item.setData(String.valueOf(column), combo);

        // Not editable, so the user can only pick one of the listed values.
        combo.setEditable(false);
        combo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        for (int i = 0; i < value.length; i++) {
            combo.add(value[i]);
        }

        combo.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                // A release-type change spreads to every row at once: picking index 1 in any row
                // sets the text and combo of all rows to index 1. This needs a combo stored under
                // key "0" on every row, which createControl provides.
                if (column == 0) {

                    TableItem[] items = table.getItems();
                    for (int i = 0; i < items.length; i++) {
                        items[i].setText(column, combo.getItem(combo.getSelectionIndex()));
                        CCombo currentCombo = (CCombo) items[i].getData(String.valueOf(column));
                        currentCombo.select(combo.getSelectionIndex());
                    }
                    return;
                }
                // Other columns update only this row's text; getReleaseData reads the text, not
                // the combo.
                item.setText(column, combo.getItem(combo.getSelectionIndex()));
            }

        });

        // A programmatic select does not fire the Selection listener, so the cell text is not set
        // here; createControl writes matching initial text itself.
        combo.select(selectedIndex);

        // Stretches the combo to the full cell width.
        editor.grabHorizontal = true;
        editor.setEditor(combo, item, column);
    }

    /**
     * 모든 항목에 컬럼의 값을 선택할수 있는 컬럼인지 확인합니다.
     */
    private boolean isSelectableColumn(String name) {
        // Only these three headers trigger fill-down; the release-type column is not listed
        // because its combo already syncs all rows on each change, and the file column has no
        // combo.
        if ("분류".equals(name) || "위치".equals(name) || "요청사유".equals(name)) {
            return true;
        }
        return false;
    }

    /**
     * 전체 row에 같은 값을 넣습니다.
     */
    private void selectAllItem(int column) {

        // Copies row 0's selected value, text and combo index, to rows 1 through n-1; an empty
        // table does nothing.
        TableItem[] items = fileTable.getItems();

        if (items.length > 0) {

            CCombo firstCombo = (CCombo) items[0].getData(String.valueOf(column));

            for (int i = 1; i < items.length; i++) {
                items[i].setText(column, firstCombo.getItem(firstCombo.getSelectionIndex()));
                CCombo currentCombo = (CCombo) items[i].getData(String.valueOf(column));
                currentCombo.select(firstCombo.getSelectionIndex());
            }
            return;
        }

    }

    /**
     * 컬럼명에 속한 index를 반환합니다.
     */
    private int getColumnIndex(String columnName) {
        // Matches the header text exactly and returns the first match, e.g. "위치" gives 3; -1 means
        // no column has that text.
        TableColumn[] columns = fileTable.getColumns();

        for (int i = 0; i < columns.length; i++) {
            if (columns[i].getText().equals(columnName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 테이블 컬럼을 생성 합니다.
     */
    public void createTableColumn(Table table, final int style, final String columnName, int width) {

        // SWT.BORDER is always added to the caller's style.
        TableColumn column = new TableColumn(table, style | SWT.BORDER);
        column.setText(columnName);
        column.setWidth(width);

        // Clicking the header of a selectable column copies the first row's value down the whole
        // column.
        column.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {

                if (isSelectableColumn(columnName)) {
                    selectAllItem(getColumnIndex(columnName));
                }

            }
        });
    }

    /**
     * Label을 마우스로 클릭하면 Check Button의 선택 상태를 바꾸도록 Label에 mouseListener 를 추가시킵니다.
     */
    private void addMouseClickListener(final Label label, final Button button) {
        label.addListener(SWT.MouseDown, new Listener() {
            public void handleEvent(Event event) {
                // Only the left button reacts, and only the first press of a click sequence, so a
                // double click toggles once rather than twice.
                if (event.count == 1 && event.button == 1) {
                    button.setSelection(button.getSelection() ? false : true);
                }
            }
        });
    }

    /**
     * 작업완료후 커밋할것인지 선택하는 콤포넌트를 등록합니다.
     */
    private Composite createCommitComposite(Composite parent) {

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));

        commitButton = new Button(composite, SWT.CHECK);
        // Checked only when the stored value is exactly "Y"; anything else, null included, leaves
        // it unchecked. getConfig writes back "Y" or "N".
        commitButton.setSelection("Y".equals(config.getCommit()));

        Label comment = new Label(composite, SWT.NONE);
        comment.setText("작업완료후 commit하기");

        addMouseClickListener(comment, commitButton);

        return composite;
    }

    /**
     * 작업완료후 windows explorer를 열것인지 확인할것인지 선택합니다.
     */
    private Composite createOpenExplorerComposite(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));

        openExplorerButton = new Button(composite, SWT.CHECK);
        // Same "Y" rule as the commit box.
        openExplorerButton.setSelection("Y".equals(config.getOpenExplorer()));

        Label comment = new Label(composite, SWT.NONE);
        comment.setText("작업완료후 생성된 디렉터리 탐색기로 확인하기");

        addMouseClickListener(comment, openExplorerButton);
        return composite;
    }

    private Composite createNameComposite(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        Label nameLabel = new Label(composite, SWT.NONE);
        nameLabel.setText(MESSAGE_NAME);
        GridData gridData = new GridData();
        gridData.widthHint = 120;
        nameLabel.setLayoutData(gridData);

        nameText = new Text(composite, SWT.BORDER);
        gridData = new GridData();
        gridData.widthHint = 60;
        nameText.setLayoutData(gridData);
        if (config != null)
            nameText.setText(config.getName());
        return composite;
    }

    /**
     * 릴리즈할 디렉터리를 선택 할수 있는 composite을 반환합니다.
     */
    private Composite createLocalReleaseDirectoryComposite(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(3, false));

        Label localReleasedDirectoryLabel = new Label(composite, SWT.NONE);
        localReleasedDirectoryLabel.setText(MESSAGE_LOCAL_RELEASE_ROOT_DIRECTORY);
        GridData gridData = new GridData();
        gridData.widthHint = 120;
        localReleasedDirectoryLabel.setLayoutData(gridData);

        localReleaseDirectoryText = new Text(composite, SWT.BORDER);
        if (config != null)
            localReleaseDirectoryText.setText(config.getReleaseRootDirectory());
        gridData = new GridData();
        gridData.widthHint = 300;
        localReleaseDirectoryText.setLayoutData(gridData);

        Button searchDirectory = new Button(composite, SWT.PUSH);
        searchDirectory.setText("찾기...");
        searchDirectory.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {

                DirectoryDialog directoryDialog = new DirectoryDialog(getShell());
                // The dialog opens at whatever path is currently typed in the field.
                directoryDialog.setFilterPath(localReleaseDirectoryText.getText());
                String selectedDirectory = directoryDialog.open();
                // open() returns null when the dialog is cancelled
                if (selectedDirectory != null) {
                    localReleaseDirectoryText.setText(selectedDirectory);
                }
            }
        });

        return composite;
    }

    private Composite createCommentComposite(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));

        Label comment1 = new Label(composite, SWT.NONE);
        comment1.setText("릴리즈 디렉터리에는 릴리즈 파일이 위치하는 최상의 디렉터리를 설정하십시오. example) D:\\svn\\release");
        Label comment2 = new Label(composite, SWT.NONE);
        comment2.setText("이름에는 본인의 이름을 설정하십시오. 릴리즈반영요청서_yyyymmdd_본인이름.xls 파일을 생성할때 사용됩니다. example)홍길동");
        Label comment3 = new Label(composite, SWT.NONE);
        comment3.setText("분류, 위치, 요청사유  컬럼헤더를 클릭하면 해당컬럼의 첫번째 row의 값이 전체 row에 적용됩니다.");

        return composite;
    }

    public void createControl(Composite parent) {

        // Read before the composites below, which take their initial values from it.
        config = new Config();
        config.read();

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));

        Group configGroupComposite = new Group(composite, SWT.SHADOW_ETCHED_IN);
        configGroupComposite.setLayout(new GridLayout(1, false));
        configGroupComposite.setText("릴리즈 설정");
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        configGroupComposite.setLayoutData(gridData);

        createLocalReleaseDirectoryComposite(configGroupComposite);
        createNameComposite(configGroupComposite);
        createCommitComposite(configGroupComposite);
        createOpenExplorerComposite(configGroupComposite);
        createCommentComposite(configGroupComposite);

        // Fills the width with a 200 pixel height hint, below the settings group.
        fileTable = new Table(composite, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.heightHint = 200;
        gridData.grabExcessVerticalSpace = true;
        fileTable.setLayoutData(gridData);

        fileTable.setHeaderVisible(true);
        fileTable.setLinesVisible(true);

        // This order fixes the indices 0 to 4 used by createTableEditor and getReleaseData;
        // reordering columns means changing both.
        createTableColumn(fileTable, SWT.CENTER, "릴리즈유형", 100);
        createTableColumn(fileTable, SWT.LEFT, "파일", 400);
        createTableColumn(fileTable, SWT.CENTER, "분류", 100);
        createTableColumn(fileTable, SWT.CENTER, "위치", 100);
        createTableColumn(fileTable, SWT.CENTER, "요청사유", 100);

        for (int i = 0; i < files.length; i++) {
            TableItem item = new TableItem(fileTable, SWT.LEFT);
            // The initial texts for columns 2 to 4 equal item 0 of each combo list, matching
            // selectedIndex 0, since select does not write the text.
            item.setText(new String[] {"긴급릴리즈", files[i], "수정", "IMFS", "프로그램오류"});
            // Release-type choices are the keys of ReleaseData.RELEASE in that map's iteration
            // order, with index 0 selected.
            createTableEditor(fileTable, item, 0, ReleaseData.RELEASE.keySet().toArray(new String[0]), 0);
            createTableEditor(fileTable, item, 2, new String[] {"수정", "신규", "삭제"}, 0);
            createTableEditor(fileTable, item, 3, new String[] {"IMFS", "IPSS/1", "IBSS", "ICSS", "SSL",
                    "BATCH", "API쇼핑", "IMMS", "IMAS/CS", "IMPS", "API마트"}, 0);
            createTableEditor(fileTable, item, 4, new String[] {"프로그램오류", "시스템오류", "기타", "배치신규등록", "배치수정반영"}, 0);
        }
        // Hands the root composite to the wizard as this page's control.
        setControl(composite);
    }

    /**
     * 사용자가 편집 가능한 모든 릴리즈 데이터를 가져옵니다.
     */
    public ReleaseData[] getReleaseData() {

        // One ReleaseData per table row, in the same order as files; an empty table gives an empty
        // array.
        ReleaseData[] data = new ReleaseData[fileTable.getItemCount()];

        for (int i = 0; i < data.length; i++) {

            data[i] = new ReleaseData();

            TableItem item = fileTable.getItem(i);

            // Values come from cell text, which the combo listeners keep in sync with the
            // selections.
            data[i].mode = item.getText(0);
            data[i].file = item.getText(1);
            data[i].type = item.getText(2);
            data[i].target = item.getText(3);
            data[i].reason = item.getText(4);

        }

        return data;

    }

    /**
     * 사용자가 변경한 config 정보를 반환합니다.
     */
    public Config getConfig() {
        // Overwrites the Config read in createControl with the current widget values; the check
        // boxes map to "Y" or "N".
        config.setReleaseRootDirectory(localReleaseDirectoryText.getText());
        config.setName(nameText.getText());
        config.setCommit(commitButton.getSelection() ? "Y" : "N");
        config.setOpenExplorer(openExplorerButton.getSelection() ? "Y" : "N");
        return config;
    }

}
