/*
 * Holds a fixed table of 189 countries with their capitals and region numbers, and draws quiz
 * questions from it at random. initCountries must run first, because it seeds the shared Random
 * and fills the shared table that every other method reads. pickNextCountry then sets the current
 * entry to a random country in the requested region that is not the previous pick, and it clears
 * the record of capitals already offered. getCurrentCountry and getCurrentCapital read that entry,
 * while getRandomCapital returns different wrong capitals for the same question until the next
 * pick.
 */
import java.util.Random;

/**
 * Main data class for the Capital Quiz. 
 * 
 * Given a region index, randomly pick a country index among that region.
 * Given the current country index, return the name of the country as a String
 * Given the current country index, return the name of the capital as a String
 * Given a list of over 100 capitals, return one randomly. 
 */

public final class CapitalQuiz {

	/**
	 * Shared by every instance because the array is static, so a second instance calling
	 * initCountries overwrites the entries for all. Every slot from 0 to 188 must be filled before
	 * any getter runs.
	 */
	private static MenuItem[] countries = new MenuItem[189];
	/**
	 * Created only in initCountries, so it is null until then and every randomIndex call, and with
	 * it every pick, throws NullPointerException.
	 */
	private static Random random;  
	/**
	 * currentIndex is the entry that all getters read. It starts at 0, so the getters return
	 * Algeria if called after initCountries but before any pick. lastIndex holds the previous
	 * pick, and -1 matches no index, so the first pick has nothing excluded. Both fields are
	 * static, so all instances share one current question.
	 */
	private static int currentIndex = 0, lastIndex = -1;
    
    /**
     * Holds the indices of the wrong capitals already returned for the current question, filled in
     * order from slot 0. There are ten slots, so callers can take at most ten distinct wrong
     * capitals between two pickNextCountry calls; an eleventh would store past the end and throw
     * ArrayIndexOutOfBoundsException.
     */
    private int[] recentlyUsed = new int[10];
    
    /**
     * Index of the last filled slot in recentlyUsed, where -1 means none. Unlike currentIndex it
     * belongs to each instance, and pickNextCountry resets only the instance it is called on.
     */
    private int recentCount = -1;
    
    public CapitalQuiz() { 	
    }
    
    public final String getCurrentCountry() { 
        // Writes the index to standard output as a trace and has no effect on the result.
        System.out.println("GetCurrentCountry:"+currentIndex);
        // country holds the name, returned exactly as stored, including any trailing spaces
        // in the table.
        return countries[currentIndex].country;
    }
    public final String getCurrentCapital() {
        System.out.println("GetCurrentCapital:"+currentIndex);        
        // capital holds the capital for the same entry as getCurrentCountry.
        return countries[currentIndex].capital;
    }
    public final String getRandomCapital() { 
        // Rejection sampling: it keeps drawing from all 189 entries, ignoring region, until an
        // index neither has the current capital nor was already returned for this question.
        for (;;) {
            //Get a random country index ...
            int index = randomIndex(countries.length);
        
            //Ensure it is not the current one or one already picked since the last reset.
            boolean match = false;
            
            // The current country, and any other entry with its capital, is rejected first so the
            // correct answer never comes back as a random capital.
            if (!countries[index].capital.equals(countries[currentIndex].capital)) {                      
                // Scans slots 0 to recentCount linearly. With recentCount at -1 the body never
                // runs, so the first draw after a pick cannot be a repeat.
                for (int i = 0; i <= recentCount; i++) {
                    if (recentlyUsed[i] == index) { 
                        match = true; break;
                    }
                }   
                //Remember the picked ones
                if (!match) {
                    // The pre-increment moves recentCount to the next free slot before storing, so
                    // starting from -1 the first index lands in slot 0. The index is recorded
                    // before the return below, so later calls for this question reject it.
                    recentlyUsed[++recentCount] = index;
                }
            } else { 
                // Capitals are compared with equals on the stored text, so any other entry holding
                // the same string is rejected too. With Russia at index 90 current, for example,
                // Russia at 164 also holds Moscow and is skipped.
                match = true;
            }
        
            //If the one we found wasnt already used then return that capital.
            if (!match && index != currentIndex) { 
                //Get it!
                System.out.println("GetRandomCapital:"+index);        
                // This is the loop's only exit, so each call keeps drawing until an acceptable
                // index appears. When the current capital is unique and three wrong capitals are
                // already recorded, four of the 189 indices are rejected, so a draw succeeds with
                // probability 185/189.
                return countries[index].capital;
            }               
        }        
    }  

    /**
     * region is compared with each entry's region. The loop only exits on a country whose region
     * equals it, or any country when region is 7, so region should be 7 or a region used in the
     * table (0 to 6).
     */
    public final void pickNextCountry(int region) {         
        // The first draw may already satisfy the test below; the loop redraws only on rejection.
        currentIndex = randomIndex(countries.length);
        //Make sure current country is in the correct region (7 means any) and not the same as the last country.
        for (;;) {
            // Region 7 skips the region test but still applies the repeat test. Regions differ
            // greatly in size. Region 2 has three entries (105 to 107), so with one excluded as
            // the last pick a draw succeeds with probability 2/189, about 95 draws on average.
            // Region 7 succeeds on almost every draw.
            if ((countries[currentIndex].region == region || region == 7) && (currentIndex != lastIndex)) { 
                break;
            } 
            currentIndex = randomIndex(countries.length);
        }
        System.out.println("NEXT RANDOM COUNTRY ("+region+")="+currentIndex);        
        // Recorded only after a successful pick, so the next call rejects exactly this index.
        lastIndex = currentIndex;
        
        //And clear out the recently used capitals too.
        recentCount = -1;
            
    }

    /**
     * Must be called before any other method here. Calling it again replaces the Random with a new
     * one seeded from the clock and rebuilds all 189 shared entries. Two calls within the same
     * millisecond get the same seed and so produce the same sequence of picks.
     */
    public final void initCountries() { 
        random = new Random(System.currentTimeMillis());

        // The fourth argument is the region that pickNextCountry matches. Entries are mostly
        // grouped by region, but the code does not depend on that order. Only the index range 0
        // to 188 and the region values matter.
        countries[0] = new MenuItem(this,"Algeria","Algiers",0);
        countries[1] = new MenuItem(this,"Angola","Luanda",0);
        countries[2] = new MenuItem(this,"Benin","Porto-Novo",0);
        countries[3] = new MenuItem(this,"Botswana","Gaborone",0);
        countries[4] = new MenuItem(this,"Burkina Faso","Ouagadougou",0);
        countries[5] = new MenuItem(this,"Burundi","Bujumbura",0);
        countries[6] = new MenuItem(this,"Cameroon","Yaounde",0);
        countries[7] = new MenuItem(this,"Cape Verde  ","Praia",0);
        countries[8] = new MenuItem(this,"Central African Republic","Bangui",0);
        countries[9] = new MenuItem(this,"Chad","N'Djamena",0);
        countries[10] = new MenuItem(this,"Comoros  ","Moroni",0);
        countries[11] = new MenuItem(this,"Congo Democratic","Kinshasa",0);
        countries[12] = new MenuItem(this,"Congo, Republic","Brazzaville",0);
        countries[13] = new MenuItem(this,"Cote d'Ivoire","Yamoussoukro",0);
        countries[14] = new MenuItem(this,"Djibouti","Djibouti",0);
        countries[15] = new MenuItem(this,"Egypt","Cairo",0);
        countries[16] = new MenuItem(this,"Equatorial Guinea","Malabo",0);
        countries[17] = new MenuItem(this,"Eritrea  ","Asmara",0);
        countries[18] = new MenuItem(this,"Ethiopia","Addis Ababa",0);
        countries[19] = new MenuItem(this,"Gabon","Libreville",0);
        countries[20] = new MenuItem(this,"The Gambia","Banjul",0);
        countries[21] = new MenuItem(this,"Ghana","Accra",0);
        countries[22] = new MenuItem(this,"Guinea","Conakry",0);
        countries[23] = new MenuItem(this,"Guinea-Bissau","Bissau",0);
        countries[24] = new MenuItem(this,"Kenya","Nairobi",0);
        countries[25] = new MenuItem(this,"Lesotho","Maseru",0);
        countries[26] = new MenuItem(this,"Liberia","Monrovia",0);
        countries[27] = new MenuItem(this,"Libya","Tripoli",0);
        countries[28] = new MenuItem(this,"Madagascar","Antananarivo",0);
        countries[29] = new MenuItem(this,"Malawi","Lilongwe",0);
        countries[30] = new MenuItem(this,"Mali","Bamako",0);
        countries[31] = new MenuItem(this,"Mauritania","Nouakchott",0);
        countries[32] = new MenuItem(this,"Mauritius","Port Louis",0);
        countries[33] = new MenuItem(this,"Morocco","Rabat",0);
        countries[34] = new MenuItem(this,"Mozambique","Maputo",0);
        countries[35] = new MenuItem(this,"Namibia","Windhoek",0);
        countries[36] = new MenuItem(this,"Niger","Niamey",0);
        countries[37] = new MenuItem(this,"Nigeria","Abuja",0);
        countries[38] = new MenuItem(this,"Rwanda","Kigali",0);
        countries[39] = new MenuItem(this,"Sao Tome & Principe","Sao Tome",0);
        countries[40] = new MenuItem(this,"Senegal","Dakar",0);
        countries[41] = new MenuItem(this,"Seychelles","Victoria",0);
        countries[42] = new MenuItem(this,"Sierra Leone","Freetown",0);
        countries[43] = new MenuItem(this,"Somalia","Muqdisho",0);
        countries[44] = new MenuItem(this,"South Africa","Pretoria",0);
        countries[45] = new MenuItem(this,"Sudan","Khartoum",0);
        countries[46] = new MenuItem(this,"Swaziland","Mbabane",0);
        countries[47] = new MenuItem(this,"Tanzania","Dar es Salaam",0);
        countries[48] = new MenuItem(this,"Togo","Lome",0);
        countries[49] = new MenuItem(this,"Tunisia","Tunis",0);
        countries[50] = new MenuItem(this,"Uganda","Kampala",0);
        // None is the capital text for entries that have no capital. Western Sahara, Hong Kong and
        // Macau all use it, so getRandomCapital treats them as sharing one capital and never
        // offers None as a wrong answer for any of them.
        countries[51] = new MenuItem(this,"Western Sahara","None",0);
        countries[52] = new MenuItem(this,"Zambia","Lusaka",0);
        countries[53] = new MenuItem(this,"Zimbabwe","Harare ",0);
        
        // Region 1 starts here and runs through index 104.
        countries[54] = new MenuItem(this,"Afghanistan  ","Kabul",1);
        countries[55] = new MenuItem(this,"Armenia  ","Yerevan",1);
        countries[56] = new MenuItem(this,"Azerbaijan","Baku",1);
        countries[57] = new MenuItem(this,"Bahrain  ","Manama",1);
        // Russia also appears at index 90 in region 1 with the same capital. It can therefore be
        // picked for either region 1 or region 6, and getRandomCapital never offers Moscow as a
        // wrong answer for either entry.
        countries[58] = new MenuItem(this,"Bangladesh","Dhaka",1);
        countries[59] = new MenuItem(this,"Bhutan","Thimphu",1);
        countries[60] = new MenuItem(this,"Brunei","Bandar Seri Begawan",1);
        countries[61] = new MenuItem(this,"Burma  ","Rangoon",1);
        countries[62] = new MenuItem(this,"Cambodia  ","Phnom Penh",1);
        countries[63] = new MenuItem(this,"China  ","Beijing",1);
        countries[64] = new MenuItem(this,"Cyprus","Nicosia",1);
        countries[65] = new MenuItem(this,"Georgia  ","T'bilisi",1);
        countries[66] = new MenuItem(this,"Hong Kong ","None",1);
        countries[67] = new MenuItem(this,"India","New Delhi",1);
        countries[68] = new MenuItem(this,"Indonesia","Jakarta",1);
        countries[69] = new MenuItem(this,"Iran","Tehran",1);
        countries[70] = new MenuItem(this,"Iraq  ","Baghdad",1);
        countries[71] = new MenuItem(this,"Israel","Jerusalem",1);
        countries[72] = new MenuItem(this,"Japan","Tokyo",1);
        countries[73] = new MenuItem(this,"Jordan","Amman",1);
        countries[74] = new MenuItem(this,"Kazakhstan","Astana",1);
        countries[75] = new MenuItem(this,"North Korea","P'yongyang",1);
        countries[76] = new MenuItem(this,"Kuwait","Kuwait",1);
        countries[77] = new MenuItem(this,"Kyrgzstan","Bishkek",1);
        countries[78] = new MenuItem(this,"Laos","Vientiane",1);
        countries[79] = new MenuItem(this,"Lebanon","Beirut",1);
        countries[80] = new MenuItem(this,"Macau","None",1);
        countries[81] = new MenuItem(this,"Malaysia","Kuala Lumpur",1);
        countries[82] = new MenuItem(this,"Maldives","Male",1);
        countries[83] = new MenuItem(this,"Mongolia","Ulaanbaatar",1);
        countries[84] = new MenuItem(this,"Nepal","Kathmandau",1);
        countries[85] = new MenuItem(this,"Oman","Muscat",1);
        countries[86] = new MenuItem(this,"Pakistan","Islamabad",1);
        countries[87] = new MenuItem(this,"Papua New Guinea","Port Moresby",1);
        countries[88] = new MenuItem(this,"Philippines ","Manila",1);
        countries[89] = new MenuItem(this,"Qatar","Doha",1);
        countries[90] = new MenuItem(this,"Russia ","Moscow",1);
        countries[91] = new MenuItem(this,"Saudi Arabia","Riyadh",1);
        countries[92] = new MenuItem(this,"Singapore","Singapore",1);
        countries[93] = new MenuItem(this,"Sri Lanka","Colombo",1);
        countries[94] = new MenuItem(this,"South Korea","Seoul",1);
        countries[95] = new MenuItem(this,"Syria ","Damascus",1);
        countries[96] = new MenuItem(this,"Taiwan ","T'aipei",1);
        countries[97] = new MenuItem(this,"Tajikistan","Dushanbe",1);
        countries[98] = new MenuItem(this,"Thailand","Bangkok",1);
        countries[99] = new MenuItem(this,"Turkey ","Ankara",1);
        countries[100] = new MenuItem(this,"Turkmenistan","Ashgabat",1);
        countries[101] = new MenuItem(this,"United Arab Emirates","Abu Dhabi",1);
        countries[102] = new MenuItem(this,"Uzbekistan","Tashkent",1);
        countries[103] = new MenuItem(this,"Vietnam ","Hanoi",1);
        countries[104] = new MenuItem(this,"Yemen","Sanaa ",1);
        // Region 2 has only these three entries. Along with region 4 at 173 to 175, these are the
        // smallest groups, so pickNextCountry redraws most often for them.
        countries[105] = new MenuItem(this,"Australia","Canberra",2);
        countries[106] = new MenuItem(this,"Christmas Island","The Settlement",2);
        countries[107] = new MenuItem(this,"New Zealand","Wellington",2);
        countries[108] = new MenuItem(this,"Antigua and Barbuda","Saint John's",3);
        countries[109] = new MenuItem(this,"The Bahamas","Nassau",3);
        countries[110] = new MenuItem(this,"Barbados","Bridgetown",3);
        countries[111] = new MenuItem(this,"Belize","Belmopan",3);
        countries[112] = new MenuItem(this,"Cayman Islands","George Town",3);
        countries[113] = new MenuItem(this,"Costa Riva","San José",3);
        countries[114] = new MenuItem(this,"Cuba","Havana",3);
        countries[115] = new MenuItem(this,"Dominican Republic","Santo Domingo",3);
        countries[116] = new MenuItem(this,"El Salvador","San Salvador",3);
        countries[117] = new MenuItem(this,"Guatemala","Guatemala",3);
        countries[118] = new MenuItem(this,"Haiti","Port-au-Prince",3);
        countries[119] = new MenuItem(this,"Honduras","Tegucigalpa",3);
        countries[120] = new MenuItem(this,"Jamaica","Kingston",3);
        countries[121] = new MenuItem(this,"Netherlands Antilles","Willemstad",3);
        countries[122] = new MenuItem(this,"Nicaragua","Managua",3);
        countries[123] = new MenuItem(this,"Panama","Panamá",3);
        countries[124] = new MenuItem(this,"Saint Lucia","Castries",3);
        countries[125] = new MenuItem(this,"Saint Vincent&Grenadines","Kingstown",3);
        countries[126] = new MenuItem(this,"Trinidad and Tobago","Port-of-Spain",3);
        countries[127] = new MenuItem(this,"Albania","Tirana",6);
        countries[128] = new MenuItem(this,"Andorra","Andorra la Vella",6);
        countries[129] = new MenuItem(this,"Anguilla(UK)","The Valley",6);
        // Aruba is region 3 although it sits among region 6 entries. pickNextCountry matches on
        // this number alone, so the entry's position has no effect.
        countries[130] = new MenuItem(this,"Aruba","Oranjestad",3);
        countries[131] = new MenuItem(this,"Austria","Vienna",6);
        countries[132] = new MenuItem(this,"Belarus","Minsk",6);
        countries[133] = new MenuItem(this,"Belgium","Brussels",6);
        countries[134] = new MenuItem(this,"Bosnia and Herzegovina","Sarajevo",6);
        countries[135] = new MenuItem(this,"Bulgaria","Sofia",6);
        countries[136] = new MenuItem(this,"Croatia","Zagreb",6);
        countries[137] = new MenuItem(this,"Czech Republic","Praha",6);
        countries[138] = new MenuItem(this,"Denmark","Copenhagen",6);
        countries[139] = new MenuItem(this,"Estonia","Tallinn",6);
        countries[140] = new MenuItem(this,"Faeroe Islands (UK)","Torshavn",6);
        countries[141] = new MenuItem(this,"Finland","Helsinki",6);
        countries[142] = new MenuItem(this,"France","Paris",6);
        countries[143] = new MenuItem(this,"Germany","Berlin",6);
        countries[144] = new MenuItem(this,"Greece","Athens",6);
        countries[145] = new MenuItem(this,"Guernsey","St. Peter Port",6);
        countries[146] = new MenuItem(this,"Hungary","Budapest",6);
        countries[147] = new MenuItem(this,"Iceland","Reykjavik",6);
        countries[148] = new MenuItem(this,"Ireland","Dublin",6);
        countries[149] = new MenuItem(this,"Italy","Rome",6);
        countries[150] = new MenuItem(this,"Jersey","Saint Helier",6);
        countries[151] = new MenuItem(this,"Latvia","Riga",6);
        countries[152] = new MenuItem(this,"Liechtenstein","Vaduz",6);
        countries[153] = new MenuItem(this,"Lithuania","Vilnius",6);
        countries[154] = new MenuItem(this,"Luxembourg","Luxembourg",6);
        countries[155] = new MenuItem(this,"Macedonia","Skopje",6);
        countries[156] = new MenuItem(this,"Malta","Valletta",6);
        countries[157] = new MenuItem(this,"Moldova","Chisinau",6);
        countries[158] = new MenuItem(this,"Monaco","Monaco",6);
        countries[159] = new MenuItem(this,"Netherlands","Amsterdam",6);
        countries[160] = new MenuItem(this,"Norway","Oslo",6);
        countries[161] = new MenuItem(this,"Poland","Warsaw",6);
        countries[162] = new MenuItem(this,"Portugal","Lisbon",6);
        countries[163] = new MenuItem(this,"Romania","Bucharest",6);
        countries[164] = new MenuItem(this,"Russia","Moscow",6);
        countries[165] = new MenuItem(this,"San Marino","San Marino",6);
        countries[166] = new MenuItem(this,"Slovakia","Bratislava",6);
        countries[167] = new MenuItem(this,"Slovenia","Ljubljana",6);
        countries[168] = new MenuItem(this,"Spain","Madrid",6);
        countries[169] = new MenuItem(this,"Sweden","Stockholm",6);
        countries[170] = new MenuItem(this,"Switzerland","Bern",6);
        countries[171] = new MenuItem(this,"Ukraine","Kiev (Kyyiv)",6);
        countries[172] = new MenuItem(this,"United Kingdom","London",6);
        countries[173] = new MenuItem(this,"Canada","Ottawa",4);
        countries[174] = new MenuItem(this,"Mexico","Mexico City",4);
        countries[175] = new MenuItem(this,"United States of America","Washington D.C.",4);
        countries[176] = new MenuItem(this,"Argentina","Buenos Aires",5);
        countries[177] = new MenuItem(this,"Bolivia","La Paz, Sucre",5);
        countries[178] = new MenuItem(this,"Brazil","Brasilia",5);
        countries[179] = new MenuItem(this,"Chile","Santinago",5);
        countries[180] = new MenuItem(this,"Colombia","Bogota",5);
        countries[181] = new MenuItem(this,"Ecuador","Quito",5);
        countries[182] = new MenuItem(this,"Falkland Islands (UK)","Stanley",5);
        countries[183] = new MenuItem(this,"Guyana","Georgetown",5);
        countries[184] = new MenuItem(this,"Paraguay","Asunción",5);
        countries[185] = new MenuItem(this,"Peru","Lima",5);
        countries[186] = new MenuItem(this,"Suriname","Paramaribo",5);
        countries[187] = new MenuItem(this,"Uruguay","Montevideo",5);
        // The array was created with 189 slots, so 188 is the highest index that can be filled. A
        // new entry needs the size raised at the declaration; randomIndex then picks up the new
        // length through countries.length.
        countries[188] = new MenuItem(this,"Venezuela","Caracas",5);

    }
	/**
	 * Returns a value from 0 to max-1. The remainder of nextInt by max lies strictly between -max
	 * and max, so Math.abs cannot overflow. For example, nextInt returning -380 with max 189 gives
	 * remainder -2 and index 2. max must be positive, since zero makes the remainder throw
	 * ArithmeticException.
	 */
	public static int randomIndex(int max) {
        return Math.abs(random.nextInt() % max);
    } 

}
