package app.core;

public final class EffectQueue {

	public EffectQueue() {
		items = new Object[32];
		count = 0;
	}
	
	
	// puts the object into the first free slot, the queue grows when it is full
	public final void add(Object o) {
		for (int i = 0; i < count; i++) {
			if (items[i] == null) {
				items[i] = o;
				return;
			}
		}
		if (count == items.length) {
			Object[] grown = new Object[count << 1];
			System.arraycopy(items, 0, grown, 0, count);
			items = grown;
		}
		items[count++] = o;
	}
	
	
	public final void clear() {
		for (int i = count; --i >= 0;) {
			items[i] = null;
		}
		count = 0;
	}
	
	
	public Object[] items;
	public int      count;
}
