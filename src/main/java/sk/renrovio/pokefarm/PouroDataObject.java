/*
 * Plain holder for one creature's saved xp, name, id and health values.
 */
package sk.renrovio.pokefarm;

public class PouroDataObject {
	public int xp;
	public String name;
	public String id;
	public int hp;
	public PouroDataObject(int xp, String name, String id, int hp)
	{
		this.xp = xp;
		this.name = name;
		this.id = id;
		this.hp = hp;
	}
}
