class ScopeCalcVal{
	
	final Scope scope;
	
	private final int[] offs_xl_save;
	private final double[] x_pixel_range_save, x_scale_min_save;
	private final int[] y_size_save;
	private final int[] offs_yd_save; 
	private final double[] y_pixel_range_save, y_scale_min_save;
	
	ScopeCalcVal(Scope scope,
			int[] offs_xl_save,
			double[] x_pixel_range_save,
			double[] x_scale_min_save,
			int[] y_size_save,
			int[] offs_yd_save,
			double[] y_pixel_range_save,
			double[] y_scale_min_save){
		
		this.scope = scope;
		this.offs_xl_save = offs_xl_save;
		this.x_pixel_range_save = x_pixel_range_save;
		this.x_scale_min_save = x_scale_min_save;
		this.y_size_save = y_size_save;
		this.offs_yd_save = offs_yd_save;
		this.y_pixel_range_save = y_pixel_range_save;
		this.y_scale_min_save = y_scale_min_save;
	}
	
	/**
	 * Maps a canvas pixel column to a plot x value. Example: offset 40, range 0.5 per pixel, scale
	 * minimum -10 gives pixel 60 -> (60-40)*0.5-10 = 0.
	 */
	public double real_x_val(int pixel_x){
		int x_no_offs = pixel_x-offs_xl_save[0];//subtract left offset to get linear relation to real values
		double x_real = x_no_offs*x_pixel_range_save[0] + x_scale_min_save[0];//transform to real values
		return x_real;
	}
	
	/**
	 * Screen y grows downward, so the pixel is flipped. Example: size 300, bottom offset 20, pixel
	 * 180 -> 100 pixels up.
	 */
	public double real_y_val(int pixel_y){
		int y_no_offs_corr = y_size_save[0]-pixel_y-offs_yd_save[0];//subtract area below bottom and correct orientation.
		double y_real = y_no_offs_corr*y_pixel_range_save[0] + y_scale_min_save[0];//transform to real values
		return y_real;
	}
	
}
