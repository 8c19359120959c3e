package crc;

import org.apache.log4j.Logger;

public class crc_2 {
	static Logger logger=Logger.getLogger(crc_2.class);

	public static final long serialVersionUID=42L;
	
	private static final int HDR_CRCi_TABLE_SIZE  = 256;//Size of CRC lookup table
  
	/*___________________________________________________________________________
	// CRCi specific macros and defines
	//_________________________________________________________________________*/
	//CRC-8 (poly: 0x31)
	private static final int HDR_CRCi_POLY8         = 0x31;//Polynome (required for CRC calculation)
	/**
	 * The 8-bit register is kept in bits 24-31, so this seed is 0xFF placed in the top byte with
	 * the low 24 bits zero.
	 */
	private static final int HDR_CRCi_SEED8         = 0xFF000000;//Starting value (required for CRC calculation)
	private static final int HDR_CRCi_CRC8_BITMASK  = 0x80;//Bit mask for processing single bit    

	//CRC-16 (poly: 0x1021)
	private static final int HDR_CRCi_POLY16        = 0x1021;//Polynome (required for CRC calculation)
	/**
	 * The 16-bit register is kept in bits 16-31, so this seed is 0xFFFF in the top half.
	 */
	private static final int HDR_CRCi_SEED16        = 0xFFFF0000;//Starting value (required for CRC calculation)
	private static final int HDR_CRCi_CRC16_BITMASK = 0x8000;//Bit mask for processing single bit

	//CRC-32 Ethernet (poly: 0x04C11DB7)
	private static final int HDR_CRCi_POLY32        = 0x04C11DB7;//Polynome (required for CRC calculation)
    /**
     * Selected by HDR_CRC_32_OLD (33); its table is built the same way as the CRC-32 table.
     */
    private static final int HDR_CRCi_POLY32_OLD    = 0x04C11DD7;
	private static final int HDR_CRCi_SEED32        = 0xFFFFFFFF;//Starting value (required for CRC calculation)
	/**
	 * This int is negative. In the long loops it widens to 0xFFFFFFFF80000000L, but the remainder
	 * is held to 32 bits, so the test still yields 0x80000000L or 0.
	 */
	private static final int HDR_CRCi_CRC32_BITMASK = 0x80000000;//Bit mask for processing single bit


	public static final int HDR_CRC_8   =  8;//Requested CRC calculation	
	public static final int HDR_CRC_16  = 16;//Requested CRC calculation	
	public static final int HDR_CRC_32  = 32;//Requested CRC calculation
	public static final int HDR_CRC_32_OLD = 33;

	private static final long U32 = 0x100000000L;


   /* Cyclic Redundancy Check */
   private static 
   HDR_CRCi_t HDR_CRCi_crc8 = null;
   private static 
   HDR_CRCi_t HDR_CRCi_crc16 = null;
   private static 
   HDR_CRCi_t HDR_CRCi_crc32 = null;
   private static
   HDR_CRCi_t HDR_CRCi_crc32_old = null;
  
	
	
   /**
    * Fills static tables, so each new crc_2 rebuilds the tables that all instances share. crc_calc
    * needs at least one instance to have been constructed first.
    */
   public crc_2() {
	   int iFlag = 0;
	   
	   
      HDR_CRCi_crc8 = new HDR_CRCi_t(); 
      HDR_CRCi_crc16 = new HDR_CRCi_t(); 
      HDR_CRCi_crc32 = new HDR_CRCi_t(); 
      HDR_CRCi_crc32_old = new HDR_CRCi_t(); 
      
    /*___________________________________________________________________________
    // Calculate CRC table for CRC8.
    //_________________________________________________________________________*/
	  {   
		   int iRemainder;
		   int crc8_nshift = 8;

		   HDR_CRCi_crc8.poly = HDR_CRCi_POLY8;
		   HDR_CRCi_crc8.seed = HDR_CRCi_SEED8;
		   HDR_CRCi_crc8.bitmask = HDR_CRCi_CRC8_BITMASK;

		   /* Generate the LUT for CRC-8 */
		   for(iFlag = 0; iFlag < HDR_CRCi_TABLE_SIZE; iFlag++) {
			   HDR_CRCi_crc8.crcTable[iFlag] = 0;
			   //Resetoi remainder (masked data + shifted )
			   iRemainder = (iFlag << 0);

			   // The remainder is never masked to 8 bits, and the <<24 store drops whatever climbs
			   // above bit 7. Example: entry 1 reaches 0x131 after eight rounds and is stored as
			   // 0x31000000.
			   for (int ucBit = 0; ucBit < crc8_nshift; ucBit++){   // for bits 0-7
				   //If MSB is one xor with polynome
				   if( (iRemainder & HDR_CRCi_crc8.bitmask) > 0) {  //If MSB IS 1
					   //  Shift left
					   iRemainder = (iRemainder<<1) ^ HDR_CRCi_crc8.poly;
				   }
				   else{  
					   //Shift left
					   iRemainder <<=1;
				   }
			   }//end for
			 //  Shift 24 bits to align 
			   HDR_CRCi_crc8.crcTable[iFlag] = iRemainder<<24;
		   }//end for
	  }//end CRC8 setting

	   
	   /*___________________________________________________________________________
	   // Calculate CRC table for CRC16.
	   //_________________________________________________________________________*/
	   
	   
	   {   
		   int iRemainder;
		   int crc16_nshift = 16;

		   HDR_CRCi_crc16.poly = HDR_CRCi_POLY16;
		   HDR_CRCi_crc16.seed = HDR_CRCi_SEED16;
		   HDR_CRCi_crc16.bitmask = HDR_CRCi_CRC16_BITMASK;

		   // Generate the LUT for CRC-16
		   for (iFlag=0; iFlag<HDR_CRCi_TABLE_SIZE ;iFlag++){
			   // The index sits in the low byte but bit 15 is tested, so the first 8 of the 16
			   // rounds only shift. That is the same as starting from iFlag<<8. Entry 1 ends as
			   // 0x11021 and is stored as 0x10210000.
			   HDR_CRCi_crc16.crcTable[iFlag] = 0;
			   //Resetoi remainder (mask)
			   iRemainder = iFlag;  

			   //for bits 0-15    
			   for (int i = 0; i < crc16_nshift; i++){   
				   //If MSB is 1 xor with polynome
				   if( (iRemainder & HDR_CRCi_crc16.bitmask) != 0) {  
					   //  Shift left
					   iRemainder = (iRemainder<<1) ^ HDR_CRCi_crc16.poly;
				   }
				   else{  
					   //Shift left
					   iRemainder <<=1;
				   }
			   }//end for
			   //  Shift 16 bits and store
			   HDR_CRCi_crc16.crcTable[iFlag] = iRemainder<<16;
		   }//end for

	   }//end CRC16 setting
	    
	   /*___________________________________________________________________________
	   // Calculate CRC for CRC32.
	   //_________________________________________________________________________*/
	   
	   {   
		   long iRemainder;
		   int crc32_nshift = 32;
	   
		   HDR_CRCi_crc32.poly = HDR_CRCi_POLY32;
		   HDR_CRCi_crc32.seed = HDR_CRCi_SEED32;
		   HDR_CRCi_crc32.bitmask = HDR_CRCi_CRC32_BITMASK;

		   // Generate the LUT for CRC-32 
		   for (iFlag=0; iFlag<HDR_CRCi_TABLE_SIZE ;iFlag++){
			   // The first 24 rounds only shift the index into the top byte, then 8 rounds divide.
			   // Entry 1 ends as 0x04C11DB7. Entries with bit 31 set become negative ints when
			   // cast.
			   HDR_CRCi_crc32.crcTable[iFlag] = 0;
			   //Resetoi remainder 
			   iRemainder = iFlag;  

			   // For bits 0-31    
			   for (int i = 0; i<crc32_nshift; i++){   
				   //If MSB is 1 xor with polynome
				   if( (iRemainder & HDR_CRCi_crc32.bitmask) > 0) {  
					   //  Shift left
					   iRemainder = (iRemainder<<1 & 0xFFFFFFFFL)^HDR_CRCi_crc32.poly;
					   iRemainder = iRemainder & 0xFFFFFFFFL;//make 32 bits
				   }
				   else{  
					   //Shift left
					   iRemainder = (iRemainder<<1) & 0xFFFFFFFFL;
				   }
			   }

			 //  Store
			   HDR_CRCi_crc32.crcTable[iFlag] = (int)iRemainder; 
			   //save to lowest 32 bits (and set to negative value)
		   }
		   
	   }//end CRC32 setting
	   
	   // Generate the LUT for CRC-32 old            
       {   
    	   long iRemainder;
    	   int crc32_nshift = 32;
    	 
             HDR_CRCi_crc32_old.poly = HDR_CRCi_POLY32_OLD;
             HDR_CRCi_crc32_old.seed = HDR_CRCi_SEED32;
             HDR_CRCi_crc32_old.bitmask = HDR_CRCi_CRC32_BITMASK;

             // Generate the LUT for CRC-32 old            
             for (iFlag=0; iFlag<HDR_CRCi_TABLE_SIZE ;iFlag++){
                 HDR_CRCi_crc32_old.crcTable[iFlag] = 0;
                 //Resetoi remainder 
                 iRemainder = iFlag;  

                 // For bits 0-31    
                 for (int i = 0; i<crc32_nshift; i++){   
                	 
                     //If MSB is 1 xor with polynome
                     if( (iRemainder & HDR_CRCi_crc32_old.bitmask) > 0) {  
                         //  Shift left
                         iRemainder = (iRemainder<<1 & 0xFFFFFFFFL)^HDR_CRCi_crc32_old.poly;
                         iRemainder = iRemainder & 0xFFFFFFFFL;//make 32 bits
                     }
                     else{  
                         //Shift left
                         iRemainder = (iRemainder<<1) & 0xFFFFFFFFL;
                     }
                 }

                 //  Store
                 HDR_CRCi_crc32_old.crcTable[iFlag] = (int)iRemainder; //save to lowest 32 bits (and set to negative value)
             }//end for
        }//end CRC32 old setting
  }

    
    
    
		/*___________________________________________________________________________
		// Function: crc_calc
		// Calculate the CRC for the given buffer.
		// Return : The CRC value (-1 if error)
		// Parameters : _crc_type: Type of calculation (either 8, 16, 32 or 33)
		//              _pcBuffer: pointer to the data buffer
		//              _ulLength: The length of the buffer
		//_________________________________________________________________________*/
		public int crc_calc(int _crc_type,byte[] _pcBuffer, int _ulLength) {
			// Bytes 0 to _ulLength-1 are read, so _ulLength must not exceed _pcBuffer.length. A
			// zero or negative length returns the seed. No final XOR or bit reflection is applied.
			int index;     
			int _ulCRC = 0;

			int wCRC_8 = 0;
			int swCRC_16 = 0;
			long ullCRC_32 = 0;
			long ullCRC_32_old = 0;
			
			switch (_crc_type){
			case HDR_CRC_8:             // CRC calculation using 8-bits
				
				wCRC_8 = HDR_CRCi_crc8.seed;
				
				for (int i = 0; i < _ulLength; i++){
					// >> binds tighter than ^, so this is the register's top byte xor the data
					// byte. Sign extension from both is removed by the mask on the next line.
					index = wCRC_8>>24 ^ _pcBuffer[i];
					index = index & 0xFF;
					// <<8 drops the consumed byte. Seed and table entries are zero below bit 24,
					// so the result carries the CRC-8 in bits 24-31 and zeros below.
					wCRC_8 = (wCRC_8<<8 ^ HDR_CRCi_crc8.crcTable[index]);
				}
				_ulCRC = wCRC_8;
				break;

			case HDR_CRC_16:            //CRC calculation using 16-bits        
				swCRC_16 = HDR_CRCi_crc16.seed;
				
				for (int i = 0; i < _ulLength; i++){
					// The 16-bit register fills bits 16-31, so its top byte is still bits 24-31.
					// The result keeps the CRC-16 in the upper half.
					index = swCRC_16>>24 ^ _pcBuffer[i];
					index = index & 0xFF;
					swCRC_16 = (swCRC_16<<8 ^ HDR_CRCi_crc16.crcTable[index]);
				}
				_ulCRC = swCRC_16;
				break;

			case HDR_CRC_32:            //CRC calculation using 32-bits        
				// The int seed 0xFFFFFFFF widens to -1L, and the loop's mask trims it on the first
				// byte. With an empty buffer the return is -1, the same value as the default case.
				ullCRC_32 = HDR_CRCi_crc32_old.seed;
				for (int i = 0; i < _ulLength; i++){
					index = (int) ((ullCRC_32>>24 ^ _pcBuffer[i])&0xFF);
					// Negative table entries sign-extend to long, and the outer mask keeps the
					// register at 32 bits.
					ullCRC_32 = ((ullCRC_32<<8 & 0xFFFFFFFFL) ^ HDR_CRCi_crc32.crcTable[index])& 0xFFFFFFFFL;
				}
				_ulCRC = (int)ullCRC_32;
				break;
				
				
			case HDR_CRC_32_OLD:            //CRC calculation using 32-bits        
				ullCRC_32_old = HDR_CRCi_crc32_old.seed;
				for (int i = 0; i < _ulLength; i++){
					index = (int) ((ullCRC_32_old>>24 ^ (_pcBuffer[i]))&0xFF);
					ullCRC_32_old = ((ullCRC_32_old<<8 & 0xFFFFFFFFL) ^ HDR_CRCi_crc32_old.crcTable[index])& 0xFFFFFFFFL;
				}

				_ulCRC = (int)ullCRC_32_old;

				break;
				
			// Any type other than 8, 16, 32 or 33 returns -1 without reading the buffer.
			default :       return -1;              // Error
			} 

			return _ulCRC;
		}
}
