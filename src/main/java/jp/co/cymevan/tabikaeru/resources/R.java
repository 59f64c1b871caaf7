package jp.co.cymevan.tabikaeru.resources;

public final class R {

	public static final class color {
	
		private color() {
		}
	
		public static final int small_icon_color = 0x7f040013;
	}
	
	public static final class drawable {
	
		private drawable() {
		}
	
		public static final int small_icon = 0x7f060023;
	}
	
	public static final class xml {
	
		private xml() {
		}
	
		public static final int file_paths = 0x7f0e0000;
	}

	private R() {
	}
}
