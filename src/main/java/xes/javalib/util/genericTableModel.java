package xes.javalib.util;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Read-only table model with the column names and rows given to it.
 */
public class genericTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	private final String[] columnNames;
	private Object[][] data;

	public genericTableModel(String[] columnNames, Object[][] data)
	{
		this.columnNames = columnNames;
		// The array is held, not copied; change it through setData so the table is told.
		this.data = data;
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public int getRowCount()
	{
		return data.length;
	}

	public String getColumnName(int col)
	{
		return columnNames[col];
	}

	public Object getValueAt(int row, int col)
	{
		// row and col must be in range, else ArrayIndexOutOfBoundsException.
		return data[row][col];
	}

	/**
	 * The class of the value in row 0; String when the table is empty or that value is null.
	 */
	public Class getColumnClass(int c)
	{
		// Only row 0 decides the column class, so every row should hold that class in the column.
		if (data.length == 0 || getValueAt(0, c) == null) {
			return String.class;
		}
		return getValueAt(0, c).getClass();
	}

	public void clearTableData()
	{
		data = new Object[0][0];
		// This event means all rows changed; the columns stay the same.
		fireTableChanged(new TableModelEvent(this));
	}

	public void setData(Object[][] data)
	{
		this.data = data;
		fireTableChanged(new TableModelEvent(this));
	}
}
