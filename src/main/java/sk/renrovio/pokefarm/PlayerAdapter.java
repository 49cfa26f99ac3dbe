/*
 * Supplies the three creature records to a list view, filling each row with xp and hp bars, text
 * labels, a picture and a name field. getView matches each record's id string to choose which
 * prefs file holds its name and which drawable shows it, using a 1000 xp threshold for the
 * second-stage picture. A TextWatcher kept in the EditText's tag ties name edits to the record the
 * row currently shows.
 */
package sk.renrovio.pokefarm;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import sk.renrovio.pourofarm.R;

public class PlayerAdapter extends BaseAdapter{

    ArrayList<PouroDataObject> players = new ArrayList<PouroDataObject>();
    /**
     * The field is static, so all adapters share it and each new adapter replaces it. If the
     * lookup throws, the exception is ignored and the earlier value, possibly null, stays.
     */
    private static LayoutInflater inflater = null;
    Activity activity;
    public PlayerAdapter(ArrayList<PouroDataObject> players, Activity a) {
        this.players  = players;
        this.activity = a;

        try{
            inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        catch(Exception e){
        	
        }
    }

    @Override
	public int getCount() {
        return players.size();
    }

    @Override
	public PouroDataObject getItem(int position) {
        return players.get(position);
    }

    @Override
	public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Only the inflate depends on this check; all the lookups and setters below run for both
        // new and recycled rows.
        if(convertView == null)
            vi = inflater.inflate(R.layout.pouro_cell,null);
            ProgressBar progress = vi.findViewById(R.id.progressBar_pouro);
            ProgressBar progressHP = vi.findViewById(R.id.progressBar_pourohp);
            ImageView image = vi.findViewById(R.id.imageView_pouro);
            final EditText name = vi.findViewById(R.id.editText_pouro);
            TextView xpText = vi.findViewById(R.id.text_view_pouro);
            TextView hpText = vi.findViewById(R.id.text_view_pourohp);
            // These maxima match the 5000 xp and 200 hp caps that EvilPouro enforces.
            progress.setMax(5000);
            progressHP.setMax(200);
            final PouroDataObject player = players.get(position);
            // The watcher captures this position's player and writes the name to that player's own
            // prefs file. A recycled row's watcher, kept in the tag, is removed first, so that it
            // no longer writes to the player the row showed before.
            name.removeTextChangedListener((TextWatcher)name.getTag());
            name.setTag(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// The ids are tested with separate ifs, so an id matching none of the three
					// stores nothing.
					if(player.id.equalsIgnoreCase("propagonista")){
                        activity.getSharedPreferences("POKEFARM1",0).edit().putString("name_first", s.toString()).commit();
                     }
                    if(player.id.equalsIgnoreCase("leany")){
                        activity.getSharedPreferences("POKEFARM2",0).edit().putString("name_second", s.toString()).commit();
                     }
                     if(player.id.equalsIgnoreCase("evil")){
                        activity.getSharedPreferences("POKEFARM3",0).edit().putString("name_third", s.toString()).commit();
                     }
				}
			});
            name.addTextChangedListener((TextWatcher)name.getTag());
            progress.setProgress(player.xp);
            progressHP.setProgress(player.hp);
            // The watcher is attached before this setText, so loading the stored name also fires
            // afterTextChanged, which writes that same name back to its file.
            if(player.id.equalsIgnoreCase("propagonista")){
               name.setText(activity.getSharedPreferences("POKEFARM1",0).getString("name_first",""));
            }
            if(player.id.equalsIgnoreCase("leany")){
              name.setText(activity.getSharedPreferences("POKEFARM2",0).getString("name_second",""));
            }
            if(player.id.equalsIgnoreCase("evil")){
                 name.setText(activity.getSharedPreferences("POKEFARM3",0).getString("name_third",""));
            }
           
           
            // Labels show raw values against fixed maxima, for example "xp: 1200/5000 ".
            xpText.setText("xp: "+String.valueOf(player.xp)+ "/" + "5000 ");
            hpText.setText("hp: "+String.valueOf(player.hp)+ "/" + "200 ");
            // 1000 xp is the same threshold at which EvilPouro switches to level-two art. An id
            // matching none of the three leaves whatever image the recycled row had.
            if(player.id.equalsIgnoreCase("propagonista")){
            	if(player.xp>1000){   
            		image.setImageResource(R.drawable.pouro2);                                      
               }
               else{
                   image.setImageResource(R.drawable.pouro);
               }
            }
            if(player.id.equalsIgnoreCase("leany")){
               if(player.xp>1000){   
               image.setImageResource(R.drawable.gpouro2);                                      
               }        
               else{
                   image.setImageResource(R.drawable.gpouro);
               }
            } 
            if(player.id.equalsIgnoreCase("evil")){
                if(player.xp>1000){   
                image.setImageResource(R.drawable.epouro2);                                      
                }
                else{
                    image.setImageResource(R.drawable.epouro);
                }
             } 

            // The name is loaded and watched but the field is hidden, so the row shows only the
            // picture, bars and labels.
            name.setVisibility(View.GONE);
        return vi;
    }

}
