/*
 * Shows a list of transport lines, taking each title from a string array resource and each icon
 * from a fixed drawable table. onCreate builds one RowData per title, gives the rows to
 * CustomAdapter and sets a click listener. The listener opens RATPHandler with two page URLs and
 * the start and end markers for the clicked row. CustomAdapter reuses recycled row views through a
 * ViewHolder kept as the view tag, so each row's child views are looked up only once.
 */
package org.selbemex.mobiliteam;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Vector;

/**
 * Transport est une activité permettant d'afficher la liste des transports.
 */
public class Transport extends ListActivity {
    private Vector<RowData> data;
    RowData rd;
    private LayoutInflater mInflater;
    /**
     * Icons are matched to the entries of transports_array by index, because getView reads
     * imgid[mId]. The array therefore needs at least as many entries as there are titles: a fifth
     * title (mId 4) would throw ArrayIndexOutOfBoundsException here.
     */
    private Integer[] imgid = {R.drawable.logorera, R.drawable.logobus212,R.drawable.logobus213, R.drawable.logobus312  };
    protected String[] transports = null;
    
 /**
 * Cette fonction permet d'instancier le layout associé à l'Activité à partir du XML "transport_listitem.xml".
 */   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        transports = getResources().getStringArray(R.array.transports_array);

        // On traite toutes les données à mettre dans la liste
        // Commençons par récupérer le LayoutInflater
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Liste des lignes à afficher
        data = new Vector<RowData>();
        
        // Pour chacune des lignes...
        for (int i = 0; i < transports.length; i++) {
          try {   // ... Créons une entrée !
            // The loop index is stored as the row id so that getView can later pick the icon for
            // this title.
            rd = new RowData(i, transports[i]);
          } catch (ParseException e) { e.printStackTrace();}
          data.add(rd);
        }

        // Nous pouvons maintenant créer et affecter notre adapteur personnalisé
        CustomAdapter adapter = new CustomAdapter(this, R.layout.transport_listitem, R.id.transport, data);
        setListAdapter(adapter);


        // Activation du filtrage via effets de textes
        ListView lv = getListView();
        lv.setTextFilterEnabled(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	          public void onItemClick(AdapterView<?> parent, View view,
	            int position, long id) {
	        		// Positions follow the order of transports_array, and only positions 0 to 3
	        		// are handled, so a click on any later row does nothing. Each branch passes
	        		// url0 and url1 plus start and end markers that bound the part of the page to
	        		// keep. Row 0 uses a different start marker from rows 1 to 3.
	        		if (position==0){
	        			Intent intent = new Intent(Transport.this, RATPHandler.class);
	        			Bundle bundle = new Bundle();
	        			bundle.putString("url0","http://www.ratp.fr/horaires/fr/ratp/rer/prochains_passages/RA/Noisy-Champs/A");
	        			bundle.putString("url1","http://www.ratp.fr/horaires/fr/ratp/rer/prochains_passages/RA/Noisy-Champs/R");
	        			// Selection de la portion de code
	        			bundle.putString("start","<span class=\"direction\">");
	        			bundle.putString("end","</fieldset>");
	        			intent.putExtras(bundle);
	        	        startActivity(intent);	        			
	        		} else if (position==1){
	        			Intent intent = new Intent(Transport.this, RATPHandler.class);
	        			Bundle bundle = new Bundle();
	        			bundle.putString("url0","http://www.ratp.fr/horaires/fr/ratp/bus/prochains_passages/PP/B212/212_97_119/A");
	        			bundle.putString("url1","http://www.ratp.fr/horaires/fr/ratp/bus/prochains_passages/PP/B212/212_97_119/R");
	        			// Selection de la portion de code
	        			bundle.putString("start", "<div class=\"line_details\">");
	        			bundle.putString("end", "</fieldset>");

	        			intent.putExtras(bundle);
	        	        startActivity(intent);	        			
	        		} else if (position==2){
	        			Intent intent = new Intent(Transport.this, RATPHandler.class);
	        			Bundle bundle = new Bundle();
	        			bundle.putString("url0","http://www.ratp.fr/horaires/fr/ratp/bus/prochains_passages/PP/B213/213_21_54/A");
	        			bundle.putString("url1","http://www.ratp.fr/horaires/fr/ratp/bus/prochains_passages/PP/B213/213_21_54/R");
	        			// Selection de la portion de code
	        			bundle.putString("start", "<div class=\"line_details\">");
	        			bundle.putString("end", "</fieldset>");

	        			intent.putExtras(bundle);
	        	        startActivity(intent);	        			
	        		} else if (position==3){
	        			Intent intent = new Intent(Transport.this, RATPHandler.class);
	        			Bundle bundle = new Bundle();
	        			bundle.putString("url0","http://www.ratp.fr/horaires/fr/ratp/bus/prochains_passages/PP/B312/312_28_29/A");
	        			bundle.putString("url1","http://www.ratp.fr/horaires/fr/ratp/bus/prochains_passages/PP/B312/312_28_29/R");
	        			// Selection de la portion de code
	        			bundle.putString("start", "<div class=\"line_details\">");
	        			bundle.putString("end", "</fieldset>");
	        			intent.putExtras(bundle);
	        	        startActivity(intent);	        			
	        		}
	        	      
	          }
	        });


    }
    /**
     * Holds one row view and looks up its title and icon only on the first call to each getter,
     * then returns the cached view on later calls.
     */
    private class ViewHolder {
        private View mRow;
        private TextView title = null;
        private ImageView image = null;
        public ViewHolder(View row) {
          mRow = row;
        }
        public TextView gettitle() {
          if (null == title) {
            title = (TextView) mRow.findViewById(R.id.transport);
          }
          return title;
        }
        public ImageView getImage() {
          if (null == image) {
            image = (ImageView)mRow.findViewById(R.id.transport_icon);
          }
          return image;
        }
    }

    /**
     * Pairs a title with its index in the array, and that index selects the icon.
     */
    private class RowData {
        protected int mId;
        protected String mTitle;
        RowData(int id, String title) {
          mId = id;
          mTitle = title;
        }

    }


    /**
     * Builds each list row from a RowData, reusing recycled views when the list provides one.
     */
    private class CustomAdapter extends ArrayAdapter<RowData> {

        public CustomAdapter(Context context, int resource,
          int textViewResourceId, List<RowData> objects) {
          super(context, resource, textViewResourceId, objects);
          
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
          ViewHolder holder = null;
          TextView title = null;
          ImageView image = null;
          RowData rowData = getItem(position);
          // Only a newly inflated row gets a new holder. A recycled convertView already carries
          // its holder as its tag, so the getTag call below works in both cases.
          if (null == convertView) {
            convertView = mInflater.inflate(R.layout.transport_listitem, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
          }
          holder = (ViewHolder) convertView.getTag();
          title = holder.gettitle();
          title.setText(rowData.mTitle);
          image = holder.getImage();
          // mId equals the row's position in the array, so for example position 2 gives mId 2 and
          // shows imgid[2].
          image.setImageResource(imgid[rowData.mId]);
          return convertView;
        }

      }


}
