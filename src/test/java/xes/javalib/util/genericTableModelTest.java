package xes.javalib.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class genericTableModelTest
{
	@Test
	public void columnClassOfEmptyTableIsString()
	{
		genericTableModel model = new genericTableModel(new String[] { "A", "B" }, new Object[0][2]);
		assertEquals(String.class, model.getColumnClass(1));
		model.setData(new Object[][] { { Integer.valueOf(1), null } });
		assertEquals(Integer.class, model.getColumnClass(0));
		assertFalse(model.isCellEditable(0, 0));
	}

	@Test
	public void formatRoundsToDecimals()
	{
		assertEquals("36.0", Format.toString(914 / 25.4, 1));
	}
}
