import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Canvas;

/**
 * Turns a mouse drag on the plot canvas into a zoom range. Every array is a one-element holder
 * shared with the creator, so writes here are seen by the drawing code.
 */
class ScopeZoomMouse extends MouseAdapter{
	
	final Scope scope;
	
	private final int[] zoom_flag,
	x_start,
	y_start,
	x_end,
	y_end;       //save pixel-values during zoom
	private final boolean[] zoom_square_flag;// when true the rectangulate area is drawn.
	private final double[] x_min_zoom, x_max_zoom, y_min_zoom, y_max_zoom;
	private final int[] activate_zoom_flag;
	
	private final int[] offs_xl_save;
	private final double[] x_pixel_range_save, x_scale_min_save;
	private final int[] y_size_save;
	private final int[] offs_yd_save; 
	private final double[] y_pixel_range_save, y_scale_min_save;
	
	ScopeZoomMouse(Scope scope,
			int[] zoom_flag,
			int[] x_start,
			int[] y_start,
			int[] x_end,
			int[] y_end,
			boolean[] zoom_square_flag,
			double[] x_min_zoom,
			double[] x_max_zoom,
			double[] y_min_zoom,
			double[] y_max_zoom,
			int[] activate_zoom_flag,
			int[] offs_xl_save,
			double[] x_pixel_range_save,
			double[] x_scale_min_save,
			int[] y_size_save,
			int[] offs_yd_save,
			double[] y_pixel_range_save,
			double[] y_scale_min_save){
		
		this.scope = scope;
		
		this.zoom_flag = zoom_flag;
		this.x_start = x_start;
		this.y_start=y_start;
		this.x_end= x_end;
		this.y_end = y_end;    
		this.zoom_square_flag=zoom_square_flag;
		this.x_min_zoom=x_min_zoom;
		this.x_max_zoom=x_max_zoom;
		this.y_min_zoom=y_min_zoom;
		this.y_max_zoom=y_max_zoom;
		this.activate_zoom_flag = activate_zoom_flag;	
		
		this.offs_xl_save = offs_xl_save;
		this.x_pixel_range_save = x_pixel_range_save;
		this.x_scale_min_save = x_scale_min_save;
		this.y_size_save = y_size_save;
		this.offs_yd_save = offs_yd_save;
		this.y_pixel_range_save = y_pixel_range_save;
		this.y_scale_min_save = y_scale_min_save;
	}
	
	public void mouseDoubleClick(MouseEvent e){

	}

	/**
	 * Only zoom modes 0, 1 and 2 start a selection. Any other mode leaves zoom_square_flag false,
	 * so the following mouseUp does nothing.
	 */
	public void mouseDown(MouseEvent e){//sets start values for zoom-square
		if(zoom_flag[0]==0 || zoom_flag[0]==1 || zoom_flag[0]==2){
			if(zoom_flag[0]==0){// a square of real values...
				x_start[0]=e.x;
				y_start[0]=e.y;
				x_end[0]=e.x;
				y_end[0]=e.y;
			}else if(zoom_flag[0]==1){// a X-range of real y values.
				x_start[0]=e.x;
				// Mode 1 pins y to the top edge; mouseUp sets y to the full height, so the
				// selection covers every y value.
				y_start[0]= 0;
				x_end[0]=e.x; 
				y_end[0]=0;
			}else if(zoom_flag[0]==2){// a Y-range of real x values.
				// Mode 2 pins x to the left edge; mouseUp sets x to the full width, so the
				// selection covers every x value.
				x_start[0]= 0  ;
				y_start[0]=e.y;
				x_end[0]= 0 ;
				y_end[0]=e.y;
			}
			zoom_square_flag[0]=true;
		}
	}

	public void mouseUp(MouseEvent e){//reset image with zoom activated
		System.out.println("mopuseup");
		Canvas canvas=(Canvas)e.widget;
		int x_size=canvas.getSize().x;   int y_size=canvas.getSize().y;//draw buffer size, (size of canvas during mouse up, no scale/drag corr).
		// Acts only after a mouseDown in a zoom mode. A release without a press is ignored.
		if(zoom_square_flag[0]){

			if(zoom_flag[0]==0){// a square of real values...
				x_end[0]=e.x;
				y_end[0]=e.y;
			}else if(zoom_flag[0]==1){// a X-range of real y values.
				x_end[0] = e.x;
				y_end[0] = y_size;
			}else if(zoom_flag[0]==2){// a Y-range of real x values.
				x_end[0] = x_size;
				y_end[0] = e.y;
			}

			//create translate object.
			ScopeCalcVal scope_calc_val = new ScopeCalcVal(scope, offs_xl_save, x_pixel_range_save, x_scale_min_save, y_size_save, offs_yd_save, y_pixel_range_save, y_scale_min_save);
			
			// min/max makes the drag direction irrelevant. A zero-size drag gives equal min and
			// max.
			x_min_zoom[0] = Math.min(scope_calc_val.real_x_val(x_start[0]), scope_calc_val.real_x_val(x_end[0]));
			x_max_zoom[0] = Math.max(scope_calc_val.real_x_val(x_start[0]), scope_calc_val.real_x_val(x_end[0]));
			y_min_zoom[0] = Math.min(scope_calc_val.real_y_val(y_start[0]), scope_calc_val.real_y_val(y_end[0]));
			y_max_zoom[0] = Math.max(scope_calc_val.real_y_val(y_start[0]), scope_calc_val.real_y_val(y_end[0]));
				
			
			zoom_square_flag[0]=false;
			activate_zoom_flag[0]= 0;
			System.out.println("zoom activate");
			// Redraws here only when GoSim.process is null.
			if(GoSim.process == null){
				scope.plot_canvas.redraw();//redraw canvas without square drawn, if simulation is not running.
			}
			
			
			
		}
	}
}
