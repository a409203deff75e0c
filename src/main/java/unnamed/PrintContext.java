/*
 * Carries per-axis unit sizes, offsets, a rotation flag and an image scale for printing;
 * transpose, withRotation and withScale return altered clones and leave the receiver unchanged.
 */
package unnamed;

public final class PrintContext implements Cloneable
{
	double mmPerUnitX;
	double mmPerUnitY;
	double offsetX;
	double offsetY;
	boolean rotated;
	double scale;
	
	
	public PrintContext(int xRes, int yRes, double offsX, double offsY)
	{
		// Dots per inch to millimetres per dot: 300 gives 25.4 / 300 ≈ 0.0847; zero or negative
		// gives 0.
		mmPerUnitX = xRes > 0 ? 25.4 / xRes : 0;
		mmPerUnitY = yRes > 0 ? 25.4 / yRes : 0;
		offsetX = offsX;
		offsetY = offsY;
	}
	
	
	public PrintContext(int xRes, int yRes)
	{
		this(xRes, yRes, 0, 0);
	}
	

	public PrintContext()
	{
	}
	
	
	@Override
	public final Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	
	public final PrintContext transpose()
	{
		PrintContext pc = (PrintContext) clone();
		pc.mmPerUnitX = mmPerUnitY;
		pc.mmPerUnitY = mmPerUnitX;
		pc.offsetX = offsetY;
		pc.offsetY = offsetX;
		return pc;
	}
	
	
	static boolean isHorizontal(int side)
	{
		// Sides 1 and 3 read the x values; any other side reads y.
		return side == 1 || side == 3;
	}
	
	
	public final double getMmPerUnit(int side)
	{
		return (isHorizontal(side) ? mmPerUnitX : mmPerUnitY);
	}
	
	
	public final double getOffset(int side)
	{
		return (isHorizontal(side) ? offsetX : offsetY);
	}
	
	
	public final PrintContext withRotation()
	{
		PrintContext pc = (PrintContext) clone();
		pc.rotated = true;
		return pc;
	}
	
	
	public final PrintContext withScale(int scale)
	{
		PrintContext pc = (PrintContext) clone();
		// A non-positive argument gives 0, which makes ImageElement skip pre-shrinking.
		pc.scale = scale > 0 ? 25.4 / scale : 0;
		return pc;
	}
}
