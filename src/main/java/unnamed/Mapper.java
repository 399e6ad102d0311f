package unnamed;

public
interface Mapper
{
	/**
	 * Takes a widget and returns a widget in its place.
	 */
	Widget map( Widget widget );
}
