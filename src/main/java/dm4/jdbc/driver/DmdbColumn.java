/*
 * Column metadata on top of DmdbField, plus an estimate of the largest tuple size.
 */
package dm4.jdbc.driver;

public class DmdbColumn extends DmdbField
{

	public DmdbColumn()
	{
	}

	/**
	 * Sums the column precisions, capped at maxRowSize; any BLOB or TEXT column jumps straight to
	 * the cap. It then adds 11 + 2 per column + 5. Example: precisions 10 and 20 with maxRowSize
	 * 100 give 30 + 11 + 4 + 5 = 50.
	 */
	public static int getMaxTupleLen(DmdbColumn cols[], int maxRowSize)
	{
		int tmp_tuple_len = 0;
		for(short i = 0; i < cols.length; i++)
		{
			if(cols[i].getCType() == DmdbType.DATA_BLOB || cols[i].getCType() == DmdbType.DATA_TEXT)
			{
				tmp_tuple_len = maxRowSize;
				break;
			}
			tmp_tuple_len += cols[i].getPrecision();
		}

		if(tmp_tuple_len > maxRowSize)
			tmp_tuple_len = maxRowSize;
		tmp_tuple_len += 11 + cols.length * 2 + 5;
		return tmp_tuple_len;
	}
}
