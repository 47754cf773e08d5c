package com.wp.cn;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f020001;
		public static final int main1 = 0x7f020002;
	}

	public static final class id {
		public static final int main2 = 0x7f050000;
	}

	public static final class layout {
		public static final int zzzmain = 0x7f040000;
	}

	public static final class string {
		public static final int app_name = 0x7f030000;
	}
}
