package game5;

// Một dòng mô tả: nhãn cố định hoặc thuộc tính (tên mẫu + giá trị)
public final class Colors {

	public static byte sentinelLow, sentinelMid, sentinelHigh, sentinelTop, sentinelMax;
	public String label = ""; // Nhãn khi index < 0
	public int id, index; // id = giá trị, index = chỉ số mẫu trong Item2.templates (-1 nếu dùng nhãn)
	public byte tier, rank = -1;

	static {
		Static.regClass(64);
		cinitclone();
	}

	public Colors(int paletteIdx, int runId, byte t, byte r) { // Dòng thuộc tính theo chỉ số mẫu
		index = paletteIdx;
		id = runId;
		tier = t;
		rank = r;
	}

	public Colors(int runId, String lbl, byte t, byte r) { // Dòng có nhãn riêng
		label = lbl;
		index = -1;
		id = runId;
		tier = t;
		rank = r;
	}

	public final String describe() { // Nhãn, hoặc tên mẫu kèm giá trị đã định dạng
		if (index < 0) {
			return label;
		}
		String lbl = Item2.templates[index].frameIndex + " ";
		return lbl + Item2.formatValue(id, Item2.templates[index].badgePainter);
	}

	public static void cinitclone() {
		sentinelLow = -100;
		sentinelMid = -99;
		sentinelHigh = -98;
		sentinelTop = 100;
		sentinelMax = 101;
	}

	public static void clears() {
		sentinelLow = 0;
		sentinelMid = 0;
		sentinelHigh = 0;
		sentinelTop = 0;
		sentinelMax = 0;
	}
}
