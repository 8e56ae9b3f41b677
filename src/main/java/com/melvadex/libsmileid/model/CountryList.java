/*
 * Turns a country given as an English name or as a two-letter ISO code into that two-letter code.
 * Both tables are JSON text held inside the one static method. The name table maps names to codes.
 * The code table is read only for its keys, so a known code passes through unchanged. Both tables
 * are parsed again on every call and nothing is cached. Input that matches neither key set, or any
 * parse failure, gives an empty string.
 */
package com.melvadex.libsmileid.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private with only a static method and no fields, so calls from the model package share
 * no state and need no instance.
 */
class CountryList {
    /**
     * Get the ISO country code from a country english name
     *
     * @param countryName The country name
     * @return country code if found, else empty string
     */
    public static String getCode(String countryName) {
        // Stays empty unless one of the lookups below matches. It is also what the caller gets
        // when either table fails to parse, because the catch block does not assign it.
        String countryCode = "";
        // Strict JSON with double-quoted keys and values; the embedded \n sequences are only
        // whitespace to the parser. Keys are full English names written exactly as shown, with
        // accents and commas, such as "Côte d'Ivoire" or "Korea, Republic of". A match must agree
        // in case, accents and spelling: "Nigeria" gives "NG", while "nigeria" or "Cote d'Ivoire"
        // match nothing here. Each value is a two-letter upper-case code.
        String countryJsonString =
                "{\n" +
                        "\"Afghanistan\": \"AF\",\n" +
                        "\"Åland Islands\": \"AX\",\n" +
                        "\"Albania\": \"AL\",\n" +
                        "\"Algeria\": \"DZ\",\n" +
                        "\"American Samoa\": \"AS\",\n" +
                        "\"Andorra\": \"AD\",\n" +
                        "\"Angola\": \"AO\",\n" +
                        "\"Anguilla\": \"AI\",\n" +
                        "\"Antarctica\": \"AQ\",\n" +
                        "\"Antigua and Barbuda\": \"AG\",\n" +
                        "\"Argentina\": \"AR\",\n" +
                        "\"Armenia\": \"AM\",\n" +
                        "\"Aruba\": \"AW\",\n" +
                        "\"Australia\": \"AU\",\n" +
                        "\"Austria\": \"AT\",\n" +
                        "\"Azerbaijan\": \"AZ\",\n" +
                        "\"Bahamas\": \"BS\",\n" +
                        "\"Bahrain\": \"BH\",\n" +
                        "\"Bangladesh\": \"BD\",\n" +
                        "\"Barbados\": \"BB\",\n" +
                        "\"Belarus\": \"BY\",\n" +
                        "\"Belgium\": \"BE\",\n" +
                        "\"Belize\": \"BZ\",\n" +
                        "\"Benin\": \"BJ\",\n" +
                        "\"Bermuda\": \"BM\",\n" +
                        "\"Bhutan\": \"BT\",\n" +
                        "\"Bolivia, Plurinational State of\": \"BO\",\n" +
                        "\"Bonaire, Sint Eustatius and Saba\": \"BQ\",\n" +
                        "\"Bosnia and Herzegovina\": \"BA\",\n" +
                        "\"Botswana\": \"BW\",\n" +
                        "\"Bouvet Island\": \"BV\",\n" +
                        "\"Brazil\": \"BR\",\n" +
                        "\"British Indian Ocean Territory\": \"IO\",\n" +
                        "\"Brunei Darussalam\": \"BN\",\n" +
                        "\"Bulgaria\": \"BG\",\n" +
                        "\"Burkina Faso\": \"BF\",\n" +
                        "\"Burundi\": \"BI\",\n" +
                        "\"Cambodia\": \"KH\",\n" +
                        "\"Cameroon\": \"CM\",\n" +
                        "\"Canada\": \"CA\",\n" +
                        "\"Cape Verde\": \"CV\",\n" +
                        "\"Cayman Islands\": \"KY\",\n" +
                        "\"Central African Republic\": \"CF\",\n" +
                        "\"Chad\": \"TD\",\n" +
                        "\"Chile\": \"CL\",\n" +
                        "\"China\": \"CN\",\n" +
                        "\"Christmas Island\": \"CX\",\n" +
                        "\"Cocos (Keeling) Islands\": \"CC\",\n" +
                        "\"Colombia\": \"CO\",\n" +
                        "\"Comoros\": \"KM\",\n" +
                        "\"Congo\": \"CG\",\n" +
                        "\"Congo, the Democratic Republic of the\": \"CD\",\n" +
                        "\"Cook Islands\": \"CK\",\n" +
                        "\"Costa Rica\": \"CR\",\n" +
                        "\"Côte d'Ivoire\": \"CI\",\n" +
                        "\"Croatia\": \"HR\",\n" +
                        "\"Cuba\": \"CU\",\n" +
                        "\"Curaçao\": \"CW\",\n" +
                        "\"Cyprus\": \"CY\",\n" +
                        "\"Czech Republic\": \"CZ\",\n" +
                        "\"Denmark\": \"DK\",\n" +
                        "\"Djibouti\": \"DJ\",\n" +
                        "\"Dominica\": \"DM\",\n" +
                        "\"Dominican Republic\": \"DO\",\n" +
                        "\"Ecuador\": \"EC\",\n" +
                        "\"Egypt\": \"EG\",\n" +
                        "\"El Salvador\": \"SV\",\n" +
                        "\"Equatorial Guinea\": \"GQ\",\n" +
                        "\"Eritrea\": \"ER\",\n" +
                        "\"Estonia\": \"EE\",\n" +
                        "\"Ethiopia\": \"ET\",\n" +
                        "\"Falkland Islands (Malvinas)\": \"FK\",\n" +
                        "\"Faroe Islands\": \"FO\",\n" +
                        "\"Fiji\": \"FJ\",\n" +
                        "\"Finland\": \"FI\",\n" +
                        "\"France\": \"FR\",\n" +
                        "\"French Guiana\": \"GF\",\n" +
                        "\"French Polynesia\": \"PF\",\n" +
                        "\"French Southern Territories\": \"TF\",\n" +
                        "\"Gabon\": \"GA\",\n" +
                        "\"Gambia\": \"GM\",\n" +
                        "\"Georgia\": \"GE\",\n" +
                        "\"Germany\": \"DE\",\n" +
                        "\"Ghana\": \"GH\",\n" +
                        "\"Gibraltar\": \"GI\",\n" +
                        "\"Greece\": \"GR\",\n" +
                        "\"Greenland\": \"GL\",\n" +
                        "\"Grenada\": \"GD\",\n" +
                        "\"Guadeloupe\": \"GP\",\n" +
                        "\"Guam\": \"GU\",\n" +
                        "\"Guatemala\": \"GT\",\n" +
                        "\"Guernsey\": \"GG\",\n" +
                        "\"Guinea\": \"GN\",\n" +
                        "\"Guinea-Bissau\": \"GW\",\n" +
                        "\"Guyana\": \"GY\",\n" +
                        "\"Haiti\": \"HT\",\n" +
                        "\"Heard Island and McDonald Islands\": \"HM\",\n" +
                        "\"Holy See (Vatican City State)\": \"VA\",\n" +
                        "\"Honduras\": \"HN\",\n" +
                        "\"Hong Kong\": \"HK\",\n" +
                        "\"Hungary\": \"HU\",\n" +
                        "\"Iceland\": \"IS\",\n" +
                        "\"India\": \"IN\",\n" +
                        "\"Indonesia\": \"ID\",\n" +
                        "\"Iran, Islamic Republic of\": \"IR\",\n" +
                        "\"Iraq\": \"IQ\",\n" +
                        "\"Ireland\": \"IE\",\n" +
                        "\"Isle of Man\": \"IM\",\n" +
                        "\"Israel\": \"IL\",\n" +
                        "\"Italy\": \"IT\",\n" +
                        "\"Jamaica\": \"JM\",\n" +
                        "\"Japan\": \"JP\",\n" +
                        "\"Jersey\": \"JE\",\n" +
                        "\"Jordan\": \"JO\",\n" +
                        "\"Kazakhstan\": \"KZ\",\n" +
                        "\"Kenya\": \"KE\",\n" +
                        "\"Kiribati\": \"KI\",\n" +
                        "\"Korea, Democratic People's Republic of\": \"KP\",\n" +
                        "\"Korea, Republic of\": \"KR\",\n" +
                        "\"Kuwait\": \"KW\",\n" +
                        "\"Kyrgyzstan\": \"KG\",\n" +
                        "\"Lao People's Democratic Republic\": \"LA\",\n" +
                        "\"Latvia\": \"LV\",\n" +
                        "\"Lebanon\": \"LB\",\n" +
                        "\"Lesotho\": \"LS\",\n" +
                        "\"Liberia\": \"LR\",\n" +
                        "\"Libya\": \"LY\",\n" +
                        "\"Liechtenstein\": \"LI\",\n" +
                        "\"Lithuania\": \"LT\",\n" +
                        "\"Luxembourg\": \"LU\",\n" +
                        "\"Macao\": \"MO\",\n" +
                        "\"Macedonia, the Former Yugoslav Republic of\": \"MK\",\n" +
                        "\"Madagascar\": \"MG\",\n" +
                        "\"Malawi\": \"MW\",\n" +
                        "\"Malaysia\": \"MY\",\n" +
                        "\"Maldives\": \"MV\",\n" +
                        "\"Mali\": \"ML\",\n" +
                        "\"Malta\": \"MT\",\n" +
                        "\"Marshall Islands\": \"MH\",\n" +
                        "\"Martinique\": \"MQ\",\n" +
                        "\"Mauritania\": \"MR\",\n" +
                        "\"Mauritius\": \"MU\",\n" +
                        "\"Mayotte\": \"YT\",\n" +
                        "\"Mexico\": \"MX\",\n" +
                        "\"Micronesia, Federated States of\": \"FM\",\n" +
                        "\"Moldova, Republic of\": \"MD\",\n" +
                        "\"Monaco\": \"MC\",\n" +
                        "\"Mongolia\": \"MN\",\n" +
                        "\"Montenegro\": \"ME\",\n" +
                        "\"Montserrat\": \"MS\",\n" +
                        "\"Morocco\": \"MA\",\n" +
                        "\"Mozambique\": \"MZ\",\n" +
                        "\"Myanmar\": \"MM\",\n" +
                        "\"Namibia\": \"NA\",\n" +
                        "\"Nauru\": \"NR\",\n" +
                        "\"Nepal\": \"NP\",\n" +
                        "\"Netherlands\": \"NL\",\n" +
                        "\"New Caledonia\": \"NC\",\n" +
                        "\"New Zealand\": \"NZ\",\n" +
                        "\"Nicaragua\": \"NI\",\n" +
                        "\"Niger\": \"NE\",\n" +
                        "\"Nigeria\": \"NG\",\n" +
                        "\"Niue\": \"NU\",\n" +
                        "\"Norfolk Island\": \"NF\",\n" +
                        "\"Northern Mariana Islands\": \"MP\",\n" +
                        "\"Norway\": \"NO\",\n" +
                        "\"Oman\": \"OM\",\n" +
                        "\"Pakistan\": \"PK\",\n" +
                        "\"Palau\": \"PW\",\n" +
                        "\"Palestine, State of\": \"PS\",\n" +
                        "\"Panama\": \"PA\",\n" +
                        "\"Papua New Guinea\": \"PG\",\n" +
                        "\"Paraguay\": \"PY\",\n" +
                        "\"Peru\": \"PE\",\n" +
                        "\"Philippines\": \"PH\",\n" +
                        "\"Pitcairn\": \"PN\",\n" +
                        "\"Poland\": \"PL\",\n" +
                        "\"Portugal\": \"PT\",\n" +
                        "\"Puerto Rico\": \"PR\",\n" +
                        "\"Qatar\": \"QA\",\n" +
                        "\"Réunion\": \"RE\",\n" +
                        "\"Romania\": \"RO\",\n" +
                        "\"Russian Federation\": \"RU\",\n" +
                        "\"Rwanda\": \"RW\",\n" +
                        "\"Saint Barthélemy\": \"BL\",\n" +
                        "\"Saint Helena, Ascension and Tristan da Cunha\": \"SH\",\n" +
                        "\"Saint Kitts and Nevis\": \"KN\",\n" +
                        "\"Saint Lucia\": \"LC\",\n" +
                        "\"Saint Martin (French part)\": \"MF\",\n" +
                        "\"Saint Pierre and Miquelon\": \"PM\",\n" +
                        "\"Saint Vincent and the Grenadines\": \"VC\",\n" +
                        "\"Samoa\": \"WS\",\n" +
                        "\"San Marino\": \"SM\",\n" +
                        "\"Sao Tome and Principe\": \"ST\",\n" +
                        "\"Saudi Arabia\": \"SA\",\n" +
                        "\"Senegal\": \"SN\",\n" +
                        "\"Serbia\": \"RS\",\n" +
                        "\"Seychelles\": \"SC\",\n" +
                        "\"Sierra Leone\": \"SL\",\n" +
                        "\"Singapore\": \"SG\",\n" +
                        "\"Sint Maarten (Dutch part)\": \"SX\",\n" +
                        "\"Slovakia\": \"SK\",\n" +
                        "\"Slovenia\": \"SI\",\n" +
                        "\"Solomon Islands\": \"SB\",\n" +
                        "\"Somalia\": \"SO\",\n" +
                        "\"South Africa\": \"ZA\",\n" +
                        "\"South Georgia and the South Sandwich Islands\": \"GS\",\n" +
                        "\"South Sudan\": \"SS\",\n" +
                        "\"Spain\": \"ES\",\n" +
                        "\"Sri Lanka\": \"LK\",\n" +
                        "\"Sudan\": \"SD\",\n" +
                        "\"Suriname\": \"SR\",\n" +
                        "\"Svalbard and Jan Mayen\": \"SJ\",\n" +
                        "\"Swaziland\": \"SZ\",\n" +
                        "\"Sweden\": \"SE\",\n" +
                        "\"Switzerland\": \"CH\",\n" +
                        "\"Syrian Arab Republic\": \"SY\",\n" +
                        "\"Taiwan, Province of China\": \"TW\",\n" +
                        "\"Tajikistan\": \"TJ\",\n" +
                        "\"Tanzania, United Republic of\": \"TZ\",\n" +
                        "\"Thailand\": \"TH\",\n" +
                        "\"Timor-Leste\": \"TL\",\n" +
                        "\"Togo\": \"TG\",\n" +
                        "\"Tokelau\": \"TK\",\n" +
                        "\"Tonga\": \"TO\",\n" +
                        "\"Trinidad and Tobago\": \"TT\",\n" +
                        "\"Tunisia\": \"TN\",\n" +
                        "\"Turkey\": \"TR\",\n" +
                        "\"Turkmenistan\": \"TM\",\n" +
                        "\"Turks and Caicos Islands\": \"TC\",\n" +
                        "\"Tuvalu\": \"TV\",\n" +
                        "\"Uganda\": \"UG\",\n" +
                        "\"Ukraine\": \"UA\",\n" +
                        "\"United Arab Emirates\": \"AE\",\n" +
                        "\"United Kingdom\": \"GB\",\n" +
                        "\"United States\": \"US\",\n" +
                        "\"United States Minor Outlying Islands\": \"UM\",\n" +
                        "\"Uruguay\": \"UY\",\n" +
                        "\"Uzbekistan\": \"UZ\",\n" +
                        "\"Vanuatu\": \"VU\",\n" +
                        "\"Venezuela, Bolivarian Republic of\": \"VE\",\n" +
                        "\"Viet Nam\": \"VN\",\n" +
                        "\"Virgin Islands, British\": \"VG\",\n" +
                        "\"Virgin Islands, U.S.\": \"VI\",\n" +
                        "\"Wallis and Futuna\": \"WF\",\n" +
                        "\"Western Sahara\": \"EH\",\n" +
                        "\"Yemen\": \"YE\",\n" +
                        "\"Zambia\": \"ZM\",\n" +
                        "\"Zimbabwe\": \"ZW\"\n" +
                        "}\n";
        // Keyed by two-letter code. Only its keys are looked up, so the names it holds never count
        // as input, even where they differ from the table above: "Vietnam" matches neither table
        // and gives "", while "Viet Nam" gives "VN". Its strings are single-quoted, which the
        // org.json tokener accepts. The Java escape \\' reaches the parser as \', an escaped quote
        // inside a single-quoted value, as in the Ivoire and Lao entries.
        String countryCodesJson =
                "{  'AF': 'Afghanistan',  'AX': 'Aland Islands',  'AL': 'Albania',  'DZ': 'Algeria',  'AS': 'American Samoa',  'AD': 'Andorra',  " +
                        "'AO': 'Angola',  'AI': 'Anguilla',  'AQ': 'Antarctica',  'AG': 'Antigua And Barbuda',  'AR': 'Argentina',  'AM': 'Armenia',  " +
                        "'AW': 'Aruba',  'AU': 'Australia',  'AT': 'Austria',  'AZ': 'Azerbaijan',  'BS': 'Bahamas',  'BH': 'Bahrain',  'BD': 'Bangladesh',  " +
                        "'BB': 'Barbados',  'BY': 'Belarus',  'BE': 'Belgium',  'BZ': 'Belize',  'BJ': 'Benin',  'BM': 'Bermuda',  'BT': 'Bhutan',  " +
                        "'BO': 'Bolivia',  'BA': 'Bosnia And Herzegovina',  'BW': 'Botswana',  'BV': 'Bouvet Island',  'BR': 'Brazil',  " +
                        "'IO': 'British Indian Ocean Territory',  'BN': 'Brunei Darussalam',  'BG': 'Bulgaria',  'BF': 'Burkina Faso',  'BI': 'Burundi',  " +
                        "'KH': 'Cambodia',  'CM': 'Cameroon',  'CA': 'Canada',  'CV': 'Cape Verde',  'KY': 'Cayman Islands',  'CF': 'Central African Republic',  " +
                        "'TD': 'Chad',  'CL': 'Chile',  'CN': 'China',  'CX': 'Christmas Island',  'CC': 'Cocos (Keeling) Islands',  'CO': 'Colombia',  " +
                        "'KM': 'Comoros',  'CG': 'Congo',  'CD': 'Congo, Democratic Republic',  'CK': 'Cook Islands',  'CR': 'Costa Rica',  " +
                        "'CI': 'Cote D\\'Ivoire',  'HR': 'Croatia',  'CU': 'Cuba',  'CY': 'Cyprus',  'CZ': 'Czech Republic',  'DK': 'Denmark',  " +
                        "'DJ': 'Djibouti',  'DM': 'Dominica',  'DO': 'Dominican Republic',  'EC': 'Ecuador',  'EG': 'Egypt',  'SV': 'El Salvador',  " +
                        "'GQ': 'Equatorial Guinea',  'ER': 'Eritrea',  'EE': 'Estonia',  'ET': 'Ethiopia',  'FK': 'Falkland Islands (Malvinas)',  " +
                        "'FO': 'Faroe Islands',  'FJ': 'Fiji',  'FI': 'Finland',  'FR': 'France',  'GF': 'French Guiana',  'PF': 'French Polynesia',  " +
                        "'TF': 'French Southern Territories',  'GA': 'Gabon',  'GM': 'Gambia',  'GE': 'Georgia',  'DE': 'Germany',  " +
                        "'GH': 'Ghana',  'GI': 'Gibraltar',  'GR': 'Greece',  'GL': 'Greenland',  'GD': 'Grenada',  'GP': 'Guadeloupe',  " +
                        "'GU': 'Guam',  'GT': 'Guatemala',  'GG': 'Guernsey',  'GN': 'Guinea',  'GW': 'Guinea-Bissau',  'GY': 'Guyana',  'HT': 'Haiti',  " +
                        "'HM': 'Heard Island & Mcdonald Islands',  'VA': 'Holy See (Vatican City State)',  'HN': 'Honduras',  'HK': 'Hong Kong',  " +
                        "'HU': 'Hungary',  'IS': 'Iceland',  'IN': 'India',  'ID': 'Indonesia',  'IR': 'Iran, Islamic Republic Of',  " +
                        "'IQ': 'Iraq',  'IE': 'Ireland',  'IM': 'Isle Of Man',  'IL': 'Israel',  'IT': 'Italy',  'JM': 'Jamaica',  " +
                        "'JP': 'Japan',  'JE': 'Jersey',  'JO': 'Jordan',  'KZ': 'Kazakhstan',  'KE': 'Kenya',  'KI': 'Kiribati',  " +
                        "'KR': 'Korea',  'KW': 'Kuwait',  'KG': 'Kyrgyzstan',  'LA': 'Lao People\\'s Democratic Republic',  'LV': 'Latvia',  " +
                        "'LB': 'Lebanon',  'LS': 'Lesotho',  'LR': 'Liberia',  'LY': 'Libyan Arab Jamahiriya',  'LI': 'Liechtenstein',  " +
                        "'LT': 'Lithuania',  'LU': 'Luxembourg',  'MO': 'Macao',  'MK': 'Macedonia',  'MG': 'Madagascar',  'MW': 'Malawi',  " +
                        "'MY': 'Malaysia',  'MV': 'Maldives',  'ML': 'Mali',  'MT': 'Malta',  'MH': 'Marshall Islands',  'MQ': 'Martinique',  " +
                        "'MR': 'Mauritania',  'MU': 'Mauritius',  'YT': 'Mayotte',  'MX': 'Mexico',  'FM': 'Micronesia, Federated States Of',  " +
                        "'MD': 'Moldova',  'MC': 'Monaco',  'MN': 'Mongolia',  'ME': 'Montenegro',  'MS': 'Montserrat',  'MA': 'Morocco',  " +
                        "'MZ': 'Mozambique',  'MM': 'Myanmar',  'NA': 'Namibia',  'NR': 'Nauru',  'NP': 'Nepal',  'NL': 'Netherlands',  " +
                        "'AN': 'Netherlands Antilles',  'NC': 'New Caledonia',  'NZ': 'New Zealand',  'NI': 'Nicaragua',  'NE': 'Niger',  " +
                        "'NG': 'Nigeria',  'NU': 'Niue',  'NF': 'Norfolk Island',  'MP': 'Northern Mariana Islands',  'NO': 'Norway',  " +
                        "'OM': 'Oman',  'PK': 'Pakistan',  'PW': 'Palau',  'PS': 'Palestinian Territory, Occupied',  'PA': 'Panama',  " +
                        "'PG': 'Papua New Guinea',  'PY': 'Paraguay',  'PE': 'Peru',  'PH': 'Philippines',  'PN': 'Pitcairn',  " +
                        "'PL': 'Poland',  'PT': 'Portugal',  'PR': 'Puerto Rico',  'QA': 'Qatar',  'RE': 'Reunion',  'RO': 'Romania',  " +
                        "'RU': 'Russian Federation',  'RW': 'Rwanda',  'BL': 'Saint Barthelemy',  'SH': 'Saint Helena',  'KN': 'Saint Kitts And Nevis',  'LC': 'Saint Lucia',  " +
                        "'MF': 'Saint Martin',  'PM': 'Saint Pierre And Miquelon',  'VC': 'Saint Vincent And Grenadines',  'WS': 'Samoa',  'SM': 'San Marino',  " +
                        "'ST': 'Sao Tome And Principe',  'SA': 'Saudi Arabia',  'SN': 'Senegal',  'RS': 'Serbia',  'SC': 'Seychelles',  'SL': 'Sierra Leone',  " +
                        "'SG': 'Singapore',  'SK': 'Slovakia',  'SI': 'Slovenia',  'SB': 'Solomon Islands',  'SO': 'Somalia',  'ZA': 'South Africa',  " +
                        "'GS': 'South Georgia And Sandwich Isl.',  'ES': 'Spain',  'LK': 'Sri Lanka',  'SD': 'Sudan',  'SR': 'Suriname',  " +
                        "'SJ': 'Svalbard And Jan Mayen',  'SZ': 'Swaziland',  'SE': 'Sweden',  'CH': 'Switzerland',  'SY': 'Syrian Arab Republic',  " +
                        "'TW': 'Taiwan',  'TJ': 'Tajikistan',  'TZ': 'Tanzania',  'TH': 'Thailand',  'TL': 'Timor-Leste',  'TG': 'Togo',  'TK': 'Tokelau',  " +
                        "'TO': 'Tonga',  'TT': 'Trinidad And Tobago',  'TN': 'Tunisia',  'TR': 'Turkey',  'TM': 'Turkmenistan',  'TC': 'Turks And Caicos Islands',  " +
                        "'TV': 'Tuvalu',  'UG': 'Uganda',  'UA': 'Ukraine',  'AE': 'United Arab Emirates',  'GB': 'United Kingdom',  'US': 'United States',  " +
                        "'UM': 'United States Outlying Islands',  'UY': 'Uruguay',  'UZ': 'Uzbekistan',  'VU': 'Vanuatu',  'VE': 'Venezuela',  'VN': 'Vietnam',  " +
                        "'VG': 'Virgin Islands, British',  'VI': 'Virgin Islands, U.S.',  'WF': 'Wallis And Futuna',  'EH': 'Western Sahara',  'YE': 'Yemen',  " +
                        "'ZM': 'Zambia',  'ZW': 'Zimbabwe'}";
        // Parsing sits inside the try, so bad text in either literal ends in the catch and does
        // not reach the caller as an exception.
        try {
            // Built from the name-to-code text, the only table whose values are ever returned.
            JSONObject countryListJson = new JSONObject(countryJsonString);
            // Parsed before any lookup, so a failure here also prevents a name match that the
            // first table alone would have made.
            JSONObject countryCodeListJson = new JSONObject(countryCodesJson);
            // Is the country code or country name in the country list ?
            if (countryListJson.has(countryName)) {
                // The key was just checked with has(), so optString finds it and returns the
                // mapped code rather than its empty fallback. Names are tried before codes.
                countryCode = countryListJson.optString(countryName);
            } else if (countryCodeListJson.has(countryName)) {
                // Returns the input itself, not the table's value: "NG" gives "NG", and "AN" gives
                // "AN" even though no name maps to it. Codes that the name table produces but the
                // code table lacks, such as "KP", "CW" or "SS", fall through to the empty result
                // when passed in directly.
                countryCode = countryName;
            }
        } catch (JSONException e) {
            // The exception is only printed to standard error and not rethrown. A caller cannot
            // tell a parse failure from an unknown country, since both return "".
            e.printStackTrace();
        }
        // Either a two-letter code from the name table, the input code echoed back, or the initial
        // empty string.
        return countryCode;
    }
}
