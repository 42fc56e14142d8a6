/*
 * Orders DevicePropDesc objects by where their code, wrapped in a Coordinate, first appears in the
 * order list, so listed properties follow that list and unlisted ones come after them. Both switch
 * branches compute the same positions, so sortMode does not change the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;

public final class IndexOrderComparator implements Comparator {
	public final ArrayList order;
	public final int sortMode;

	public IndexOrderComparator(final ArrayList order, final int sortMode) {
		this.sortMode = sortMode;
		this.order = order;
	}

	@Override
	public final int compare(final Object o, final Object o2) {
		// Integer.MAX_VALUE is the position of any code not in the list; with order holding codes
		// 5 then 2, code 2 gets 1, code 5 gets 0 and code 9 gets MAX_VALUE, and two unlisted codes
		// get equal positions.
		int m = Integer.MAX_VALUE;
		switch (this.sortMode) {

			default: {
				final Integer integer = this.order.indexOf(new Coordinate(((DevicePropDesc) o)
						.code)) != -1 ?
						Integer.valueOf(this.order.indexOf(new Coordinate(((DevicePropDesc) o)
								.code))) : null;
				if (integer != null) m = integer.intValue();
				Integer value = null;
				if (this.order.indexOf(new Coordinate(((DevicePropDesc) o2).code)) != -1) {
					value = this.order.indexOf(new Coordinate(((DevicePropDesc) o2).code));
				}
				int i = Integer.MAX_VALUE;
				if (value != null) i = value.intValue();
				return BooleanCombiner.compare(m, i);
			}
			case 0: {
				final Integer value2 = this.order.indexOf(new Coordinate(((DevicePropDesc) o)
						.code)) != -1 ?
						Integer.valueOf(this.order.indexOf(new Coordinate(((DevicePropDesc) o)
								.code))) : null;
				if (value2 != null) m = value2.intValue();
				else {
					m = Integer.MAX_VALUE;
				}
				final Integer value3 = this.order.indexOf(new Coordinate(((DevicePropDesc) o2).code)) != -1 ?
						Integer.valueOf(this.order.indexOf(new Coordinate(((DevicePropDesc) o2).code))) : null;
				int i = Integer.MAX_VALUE;
				if (value3 != null) i = value3.intValue();
				return BooleanCombiner.compare(m, i);
			}
		}
	}
}
